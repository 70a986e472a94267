/*
 * Holds the game's fixed interface strings and looks them up by small integer ids. A static
 * counter gives each id constant the next value from 0 upward, in declaration order, so textCount
 * ends up as the number of ids (47) and serves as the array size. The constructor takes a stage,
 * and buildTexts fills a fresh array in which only the level-intro lines depend on that stage.
 * getText then returns entries by id.
 */
package lanbetec;

public class TextTable {
    /**
     * Must be declared above the constants, because static initialisers run top to bottom and each
     * constant reads and increments this counter.
     */
    private static short nextConstant = 0;

    /**
     * title gets 0, back gets 1, and so on. Inserting a constant shifts every later id by one,
     * which is harmless only while callers use the names rather than raw numbers.
     */
    static final short title = nextConstant++;
    static final short back = nextConstant++;
    static final short proceed = nextConstant++;
    static final short exit = nextConstant++;
    static final short options = nextConstant++;
    static final short help = nextConstant++;
    static final short ok = nextConstant++;
    static final short loadGame = nextConstant++;
    static final short saveGame = nextConstant++;
    static final short newGame = nextConstant++;
    static final short resumeGame = nextConstant++;
    static final short highScores = nextConstant++;
    static final short sendScore = nextConstant++;

    /**
     * The win and game-over messages continue the sequence at 13 and 14.
     */
    static final short winMessage = nextConstant++;
    static final short gameOverMessage = nextConstant++;

    /**
     * levelTitle through levelLine8 (ids 15 to 23) are the only entries whose text varies with
     * stage.
     */
    static final short levelTitle = nextConstant++;
    static final short levelLine1 = nextConstant++;
    static final short levelLine2 = nextConstant++;
    static final short levelLine3 = nextConstant++;
    static final short levelLine4 = nextConstant++;

    static final short levelLine5 = nextConstant++;
    static final short levelLine6 = nextConstant++;
    static final short levelLine7 = nextConstant++;
    static final short levelLine8 = nextConstant++;

    static final short elixirNotFound = nextConstant++;
    static final short sunlessMessage = nextConstant++;
    static final short stillChanceMessage = nextConstant++;
    static final short canSendScoreMessage = nextConstant++;
    /**
     * The spacer entries each hold a single blank and pad the multi-line result screens.
     */
    static final short spacer1 = nextConstant++;
    static final short spacer2 = nextConstant++;

    static final short congratulations = nextConstant++;
    static final short breakDarkSpell = nextConstant++;
    static final short bringSunToPeople = nextConstant++;
    static final short sunRestored = nextConstant++;
    static final short spacer3 = nextConstant++;
    static final short spacer4 = nextConstant++;
    static final short levelTimeLabel = nextConstant++;
    static final short levelScoreLabel = nextConstant++;
    static final short totalScoreLabel = nextConstant++;
    static final short scoreSavedMessage = nextConstant++;
    static final short nameTakenMessage = nextConstant++;
    static final short gameSavedMessage = nextConstant++;
    static final short loadingMessage = nextConstant++;

    static final short fillInfoMessage = nextConstant++;
    static final short phoneHintMessage = nextConstant++;
    static final short networkErrorMessage = nextConstant++;
    static final short storyText = nextConstant++;

    /**
     * Read after the last increment, so it equals 47, one past storyText at 46.
     */
    static final short textCount = nextConstant;

    private String[] texts;

    /**
     * stage must be assigned before buildTexts runs, because buildTexts branches on it.
     */
    public TextTable(int stage) {
        this.stage = stage;
        texts = buildTexts();
    }

    /**
     * Only the values 0 to 3 select level text. Any other stage leaves levelTitle and levelLine1
     * to levelLine8 null.
     */
    private int stage;

    private String[] buildTexts() {
        // Every slot starts as null and is filled below. The stage branches each fill the same
        // nine slots.
        String[] txts = new String[textCount];
        txts[title] = "MAGUS";
        txts[back] = "GERI";
        txts[proceed] = "DEVAM";
        txts[exit] = "CIKIS";
        txts[options] = "SECENEKLER";
        txts[help] = "Yardim";
        txts[ok] = "TAMAM";
        txts[loadGame] = "Oyunu Yükle";
        txts[saveGame] = "Oyunu Kaydet";
        txts[newGame] = "Yeni Oyun";
        txts[resumeGame] = "Oyuna Devam";
        txts[highScores] = "En Iyiler Listesi";
        txts[sendScore] = "Skor Gönder";

        txts[winMessage] = "BASARDIN!";
        txts[gameOverMessage] = "OYUN BITTI!";

        txts[loadingMessage] = "YUKLENIYOR.....";

        // Each branch sets all nine level slots and pads unused lines with blanks, so no slot
        // stays null for a known stage.
        if (this.stage == 0) {
            txts[levelTitle] = "Zidornlarin Kara Büyüsü";

            txts[levelLine1] = "Andorf Halkinin Günesini";
            txts[levelLine2] = "Engelliyor";
            txts[levelLine3] = "Gerekli Iksirleri Toplayip";

            txts[levelLine4] = "Andorf Uzerindeki Kara ";
            txts[levelLine5] = "Büyüyü Bozmalisin";
            txts[levelLine6] = "* Cikis Icin 20 Iksir ve  ";
            txts[levelLine7] = "  Anahtar Gerekiyor  ";
            txts[levelLine8] = "   ";

        } else if (this.stage == 1) {
            txts[levelTitle] = "Tebrikler.";

            txts[levelLine1] = "Ilk Kapidan Gectin.";
            txts[levelLine2] = "Daha Alinacak Cok Yolun ";
            txts[levelLine3] = "Var.";

            txts[levelLine4] = "Cabuk Olmalisin. ";
            txts[levelLine5] = " ";
            txts[levelLine6] = " ";
            txts[levelLine7] = " ";
            txts[levelLine8] = " ";

        } else if (this.stage == 2) {
            txts[levelTitle] = "Gece Yarilanmak Uzere";

            txts[levelLine1] = "Andorf Halki Endiseli";
            txts[levelLine2] = "Buyuk Iksir Bu Seviyede..";
            txts[levelLine3] = " ";

            txts[levelLine4] = " * Gizli Oda Tek Kurtulus    ";
            txts[levelLine5] = " * Buyuk Iksir Sihirli     ";
            txts[levelLine6] = "   Ayakkabiyla  Alinabilir";
            txts[levelLine7] = " ";
            txts[levelLine8] = " ";

        } else if (this.stage == 3) {
            txts[levelTitle] = "Gun Agarmak Uzere";

            txts[levelLine1] = "Son bir Adim Kaldi";
            txts[levelLine2] = "Unutma !! ";
            txts[levelLine3] = "Andorf Halkinin Tek ";

            txts[levelLine4] = "Umudusun";
            txts[levelLine5] = " ";
            txts[levelLine6] = " ";
            txts[levelLine7] = " ";
            txts[levelLine8] = " ";


        }
        // From here on, the entries are the same for every stage.
        txts[elixirNotFound] = "Büyük Iksiri bulamadin!!";
        txts[sunlessMessage] = "Andorflar Gunessiz kaldi";
        txts[stillChanceMessage] = "Ama hala sansin var ";
        txts[canSendScoreMessage] = "Skorunu Gonderebilirsin !! ";

        txts[spacer1] = " ";
        txts[spacer2] = " ";

        txts[congratulations] = "Tebrikler";
        txts[breakDarkSpell] = "Kara Buyuyu Bozup";
        txts[bringSunToPeople] = "Andorf Halkini Gunese  ";
        txts[sunRestored] = "Kavusturdun!!";
        txts[spacer3] = " ";
        txts[spacer4] = " ";


        txts[levelTimeLabel] = "Seviye Zamani: ";
        txts[levelScoreLabel] = "Seviye Puani: ";
        txts[totalScoreLabel] = "Toplam Puan: ";
        // Starts with a space so it can directly follow a user name, as do the next two messages.
        txts[scoreSavedMessage] = " kullanici adi ile skorunuz kaydedilmistir.";
        txts[nameTakenMessage] = " kullanici adi mevcuttur.Baska bir ad seciniz.";
        txts[gameSavedMessage] = " oyun durumunuz kaydedildi.";

        txts[fillInfoMessage] = "Bilgilerizi tam giriniz.";
        txts[phoneHintMessage]
                = "Telefon numaranizi 10 haneli olarak giriniz. Ornegin 5000000000";
        txts[networkErrorMessage] = "Network hatasi. Daha sonra tekrar deneyiniz.";
        // One long string whose only line break comes after the first sentence. The rest is joined
        // with no separators, so the spacing between sentences depends on the pieces themselves.
        txts[storyText]
                = "Copyright 2003 ORNEKSOFT. Tum haklari saklidir.\n" +
                  "Oyunumuzda Andorf halkini günese kavusturmakla sorumlu bir buyucusunuz. Zidornlar kara buyu ile Andorf Halkinin gunesini engellemektedir. "
                +
                  "Buyucu her seviyede gerekli iksirleri toplayip kara buyuyu bozmak zorundadir."
                +
                  "Seviyeleri gecebilmek icin buyucu en az 20 iksir toplamalidir. "
                +
                  "Toplanan her iksir, savasilan her düsman,"
                +
                  "seviye sonunda kalan her can ve oyunu bitirme suresi puana eklenecektir."
                +
                  "Her seviyede 5 can bulunmaktadir.Ziplamak icin 2 numarali tusu,ates etmek icin  de 5 numarali tusu kullanmalisiniz"
                +
                  " Seviyeyi bitirebilmek icin mutlaka anahtara ulasmalisiniz"
                +
                  " Oyunu bitirebilmek icin tum seviyeleri gecmeli ve seviyelerden birinde gizli olan Buyuk Iksiri de almalisiniz...";
        return txts;

    }

    String getText(int id) {
        String result;
        // Rejects ids outside 0 to textCount - 1. An in-range id can still return null for a level
        // slot when the stage is not 0 to 3.
        if (id < 0 || id >= texts.length) {
            throw new IllegalArgumentException("id=" + id
                    + "is out of bound");
        }
        result = texts[id];
        return result;
    }

}
