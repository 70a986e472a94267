/*
 * Sends one GET request on a background thread and passes the response text back to the owning
 * lock_gprs. The constructor builds the target from the Lock-Server-URL application property plus
 * the message, then calls start, which launches a thread only if a static flag shared by all
 * instances is clear. run calls openConnection while that flag is set; both a processed response
 * and a failure clear it, so normally one request is made.
 */
package lanbetec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class connect implements Runnable {

    /**
     * Because the flag is static, while one request is running, constructing another connect
     * starts no thread and its message is not sent.
     */
    private static boolean isThreadContinue;

    private lock_gprs midlet;
    private String msg;
    private String responseMsg ="";
   
    private  String BaseUrl;
    
    private HttpConnection connection;
    private InputStream iStream;

    public connect(lock_gprs midlet,String msg) {
        this.midlet = midlet;
        this.BaseUrl = midlet.getAppProperty("Lock-Server-URL");
        this.msg = msg;
         start();
    }

    private void openConnection() throws Exception {
        try {
            connection = (HttpConnection) Connector.open(BaseUrl+msg);
            connection.setRequestMethod(HttpConnection.GET);
            iStream = connection.openInputStream();

            ByteArrayOutputStream bStream = new ByteArrayOutputStream();

            int ch;
            while ((ch = iStream.read()) != -1) {
                bStream.write(ch);
            }

            responseMsg = new String(bStream.toByteArray());
            bStream.close();
          
            proccessMsg();
            
            System.out.println("msg: "+responseMsg);
        } catch (IOException e) {
            System.out.println(e.toString());
            throw new Exception(e.toString());
        }finally{
            try {
            if(iStream!=null)iStream.close();
            if(connection!=null)connection.close();
            }catch(IOException e){throw new Exception(e.toString());}
        }
    }

    private void proccessMsg(){       
      midlet.proccessMsg(responseMsg);
      stop();
    }

    public void start() {
        if (!isThreadContinue) {
            isThreadContinue = true;
            new Thread(this).start();
        }
    }

    public static void stop() {
        if(isThreadContinue){
            isThreadContinue=false;
          }
    }

    public void run() {
        while (isThreadContinue) {
            try {
                openConnection();
            }catch(Exception e){
                // Any failure, including one while closing the stream, shows the error screen and
                // clears the flag, so the loop does not retry.
                midlet.errorScreen();
                stop();
               }          
        }
    }
}
