/*
 * Caches BufferedImages by string key in a PropertyStore, where each entry's comment holds an
 * Integer count of current owners. Images come from ImageWriter.read on a file name or URL, and
 * read failures are logged rather than thrown. acquire raises an entry's count and release lowers
 * it, removing the entry when the count reaches zero. Each public mutator locks on the instance
 * only while the static threadSafeMode equals MODE_SYNC, so that one setting governs every
 * DataStore. describe and toString list the entries with their counts and sizes.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

public class DataStore {


    public static final int MODE_SYNC = 1;
    public static final int MODE_ASYNC = 2;

    /**
     * Static and read on every call, so changing it affects all instances, including calls already
     * deciding whether to lock.
     */
    public static int threadSafeMode = MODE_SYNC;

    private PropertyStore store;

    /**
     * Message fragments used by the error logs and describe, filled once by the static block
     * below.
     */
    private static final String[] TEXTS;

    // the texts are kept as two blobs of length-prefixed chunks, each blob XOR-encoded with its own seed
    static {
        String[] texts = new String[13];
        java.util.Arrays.fill(texts, "");
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = ' ';
        int pos = -1;
        int seed = 17;
        boolean lastBlob = false;
        while (blobLength > 0) {
            pos++;
            String chunk = blob.substring(pos, pos + chunkLength);
            texts[count++] = decode(chunk, seed);
            pos += chunkLength;
            if (pos < blobLength) {
                // Each later chunk's length is the char found right after the previous chunk; the
                // loop then advances into the next chunk.
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) break;
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0012';
            pos = -1;
            seed = 109;
            lastBlob = true;
        }
        TEXTS = texts;
    }

    /**
     * Each char is XORed with seed ^ k, where k cycles through seven fixed values by position;
     * results are interned.
     */
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 64;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    public DataStore(){
        store = new PropertyStore();
    }

    /**
     * Returns null both for an absent key and for a key mapped to null.
     */
    public BufferedImage getCached(String key){
        BufferedImage img = null;

        if(store.containsKey(key))
            img = (BufferedImage) store.get(key);

        return img;
    }

    public BufferedImage loadImage(String key, String fileName){
        if(threadSafeMode == MODE_SYNC){
            synchronized(this){
                return loadFromFile(key, fileName);
            }
        }
        return loadFromFile(key, fileName);
    }

    /**
     * Runs without locking itself; callers already hold the lock in sync mode.
     */
    private BufferedImage loadFromFile(String key, String fileName){
        BufferedImage img = null;

        try{

            img = ImageWriter.read(fileName);

        }catch(Exception e){
            Log.logger.error(TEXTS[12] + fileName + TEXTS[7]);
        }

        if(img != null)
            return storeImage(key, img);

        return img;
    }


    public BufferedImage store(String key, BufferedImage image){
        if(threadSafeMode == MODE_SYNC){
            synchronized(this){
                return storeImage(key, image);
            }
        }
        return storeImage(key, image);
    }


    /**
     * Null images are never stored, so a failed load leaves the cache untouched; new entries start
     * with an owner count of 1.
     */
    private BufferedImage storeImage(String key, BufferedImage image){
        if(image == null) return null;
        store.putWithComment(key, image, 1);
        return image;
    }


    public BufferedImage loadImage(String key, URL url){

        if(url == null) return null;

        if(threadSafeMode == MODE_SYNC){
            synchronized(this){
                return loadFromUrl(key, url);
            }
        }
        return loadFromUrl(key, url);
    }


    /**
     * Calls the public store rather than storeImage, so in sync mode it re-enters the monitor
     * already held by loadImage, which Java allows.
     */
    private BufferedImage loadFromUrl(String key, URL url){
        BufferedImage img = null;
        boolean quiet = PropertyStore.isQuiet();

        if(url == null) return null;

        try{

            img = ImageWriter.read(url);

        }catch(Exception e){
            String filePath = null;
            try{
                filePath = url.toURI().toString();
            }catch(Exception ue){
                Log.logger.error( TEXTS[10] + url.toString() + TEXTS[11]);
            }
            if(filePath != null)
                Log.logger.error(TEXTS[5] + filePath + TEXTS[0]);
        }

        if(img != null){
            store(key, img);
            // When quiet, the image is stored a second time below; for a null image both calls are
            // no-ops.
            if(!quiet) return img;
        }

        store(key, img);

        return img;
    }


    public void release(String key){
        if(threadSafeMode == MODE_SYNC){
            synchronized(this){
                releaseImpl(key);
            }
        }else
            releaseImpl(key);
    }


    /**
     * Assumes every stored key carries an Integer count, since unboxing a missing comment would
     * throw.
     */
    private void releaseImpl(String key){
        boolean quiet = PropertyStore.isQuiet();
        if(!store.containsKey(key)) return; // nothing found

        int timesLoaded = (Integer) store.getComment(key);
        timesLoaded--;

        // With a count of 1, one release brings it to 0 and the entry is removed.
        if(timesLoaded <= 0){
            store.remove(key);
            if(quiet) return;
        }
        store.putComment(key, timesLoaded);
    }

    public BufferedImage acquire(String key, String fileName){
        if(threadSafeMode == MODE_SYNC){
            synchronized(this){
                return acquireImpl(key, fileName);
            }
        }else
            return acquireImpl(key, fileName);
    }

    /**
     * If the key already exists, its count is raised first; when not quiet the file is then reread
     * and stored again through storeImage, whose putWithComment passes a count of 1.
     */
    private BufferedImage acquireImpl(String key, String fileName){
        boolean quiet = PropertyStore.isQuiet();
        boolean silent = quiet;

        if(!store.containsKey(key)){
            loadFromFile(key, fileName);
        }else{
            int timesLoaded = (Integer) store.getComment(key);
            timesLoaded++;
            store.putComment(key, timesLoaded);
            if(silent) return getCached(key);
            loadFromFile(key, fileName);
        }

        // Reads back from the store, so a failed file load returns null or the existing entry.
        return getCached(key);
    }


    public BufferedImage acquire(String key, BufferedImage image){
        if(threadSafeMode == MODE_SYNC){
            synchronized(this){
                return acquireImpl(key, image);
            }
        }else
            return acquireImpl(key, image);
    }


    /**
     * The passed image is returned even if nothing is stored, e.g. when quiet and the key already
     * exists.
     */
    private BufferedImage acquireImpl(String key, BufferedImage image){
        boolean quiet = PropertyStore.isQuiet();

        boolean silent = quiet;

        if(store.containsKey(key)){
            int timesLoaded = (Integer) store.getComment(key);
            timesLoaded++;

            store.putComment(key, timesLoaded);
            if(silent) return image;
        }
        storeImage(key, image);
        return image;
    }

    /**
     * Builds one line per entry, starting from a fixed header text.
     */
    public String describe(Dimension minimalSize){
        String infoTxt = TEXTS[6];
        boolean quiet = PropertyStore.isQuiet();

        boolean silent = quiet;

        // unless silent, the first entry is described without checking the size first
        for(int i = 0; i < store.size(); i++){
            String key = (String) store.keyAt(i);
            BufferedImage img = (BufferedImage) store.get(key);

            boolean skip = false;

            // An image is skipped only if it is smaller in both dimensions: for a 100x100 minimum,
            // a 50x200 image is still listed.
            if(img != null && minimalSize != null)
                if(img.getWidth() < minimalSize.getWidth() &&
                        img.getHeight() < minimalSize.getHeight()){
                    skip = true;
                }

            if(skip) continue;

            // The owner count is the same Integer comment that acquire and release maintain.
            int ownerNumber = (Integer) store.getComment(key);
            String iLine = key + TEXTS[2] + ownerNumber + TEXTS[4];

            if(img == null)
                iLine += TEXTS[8];
            if(img != null || !silent)
                iLine += TEXTS[1] + img.getWidth() + TEXTS[3] + img.getHeight() +
                        TEXTS[9];

            infoTxt += "\n" + iLine;
        }
        return infoTxt;
    }


    @Override
    public String toString() {
        // Passing null disables the size filter, so every entry is listed.
        return describe(null);
    }


}
