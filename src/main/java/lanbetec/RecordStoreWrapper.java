/*
 * Wraps one named MIDP record store that holds strings as bytes. open must be called before
 * isEmpty or any record method. close releases the store and does nothing if the store is already
 * closed.
 */
package lanbetec;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreWrapper {
	
	public String storeName =new String("");
	private RecordStore store =null;
	
	
	public RecordStoreWrapper(String firstName){
		super();
		storeName=firstName;
	}
	
	public void open() throws RecordStoreException{
		// The true flag creates the store when none exists under this name.
		store=RecordStore.openRecordStore(storeName, true);
		
	}

	public void close() throws RecordStoreException{
		if(store != null)
		{
			store.closeRecordStore();
			store=null;
		}
		
	}
	
	public boolean isEmpty() throws RecordStoreException{
		if(store.getNumRecords()==0){
			return true;
		}else
		return false;
		
	}
	
	public int addRecord(String data) throws RecordStoreException{
		
		byte[] byteData=null;
		int index =0;
		if((data!=null) && (data.length()!=0)){
			byteData=data.getBytes();
			index =store.addRecord(byteData,0,byteData.length);			
		}else{
			// Null or empty text is saved as a zero-length record, which getRecord reads back as
			// an empty string.
			index =store.addRecord(null,0,0);
		}

		return index;
		
	}
	
	public String getRecord(int recInd) throws RecordStoreException{
		byte[] byteData=null;
		
		String data="";
			byteData=store.getRecord(recInd);
			if((byteData!=null)&&(byteData.length!=0)){
				data= new String(byteData);
		}
		return data;
	}
	
	public void setRecord(int recInd,String data)throws RecordStoreException{

		// data must not be null. Writing here and reading in getRecord both use the platform's
		// default encoding.
		byte[] byteData =data.getBytes();
		store.setRecord(recInd,byteData,0,byteData.length);
		
	}
}
