package unnamed;

import annotations.NonNull;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jogamp.java3d.loaders.IncorrectFormatException;
import org.jogamp.java3d.loaders.Loader;
import org.jogamp.java3d.loaders.LoaderBase;
import org.jogamp.java3d.loaders.ParsingErrorException;
import org.jogamp.java3d.loaders.Scene;

public abstract class BaseLoader extends LoaderBase implements Loader {
   protected static final boolean enabled = true;
   public static final BiConsumer<Long, Long> emptyProgressListener;
   public static final String defaultName;
   protected String title = "";  // Optional file title, for formats which support it.

   public String getTitle() {
      return title;
   }
   protected String comment = "";  // Optional file comment, for formats which support it.

   public String getComment() {
      return comment;
   }

   public abstract Node2 createModel();
   protected geometry.Transform callback = null;

   public void setCallback(geometry.Transform f) {
      callback = f;
   }

   public geometry.Transform getCallback() {
      return callback;
   }

   // ===========================================================================
   // Loading context for error messages.
   // ===========================================================================
   @NonNull protected final Logger2 context;

   @NonNull
   public Logger2 getContext() {
      return context;
   }
   // ===========================================================================
   // Generic initialization and utility functions.
   // ===========================================================================
   public boolean loaded = false;   // The file has been loaded.
   protected File parentDir;   // The parent directory of the source file.
   protected File sourceFile = null;	// The source file.
   protected String baseName = null;   // The base name of the source file.
   protected int loadedCount;
   protected int skippedCount;
   protected int lineNumber;   // For line-oriented loaders, the current line number.
   protected boolean aborted;   // Stops token parsing when set.
   protected ExportContext info;
   protected PropertyMap appearance;
   protected PropertyMap boundingBox;
   protected BoundingBox geometry;   // Geometric bounds.
   protected BiConsumer<Long, Long> progressListener;   // Reports on the progress of loading.
   private long fileSize;   // Size of the current file, for loaders which report on progress.
   private static String[] sharedStrings;
   private static final String[] strings;

   public ExportContext getInfo() {
      return info;
   }

   public void setAppearance(PropertyMap properties) {
      appearance = new PropertyMap(properties);
   }

   /** Sets the appearance options of the loading from {@code options}. */
   public void setOptions(PropertyStore options) {
      PropertyMap map = new PropertyMap();
      for (java.util.Map.Entry<Object, Object> e : options.entries())
         map.put(e.getKey(), e.getValue());
      setAppearance(map);
   }

   public PropertyMap getAppearance() {
      return appearance;
   }

   public PropertyMap getBoundingBox() {
      return boundingBox;
   }

   public BoundingBox getGeometry() {
      return geometry;
   }

   // Returns the point of the geometric bounds, or null when they are not set.
   public geometry.Point3 getSceneData() {
      if (BoundingBox.isDefined(geometry)) {
         return geometry.toPoint();
      }
      return null;
   }

   public int getLoadedCount() {
      return loadedCount;
   }

   public int getSkippedCount() {
      return skippedCount;
   }

   //----------------------------------------------------------------------
   // Assign the file size, which will be used to update the progress bar.
   //----------------------------------------------------------------------
   protected void setFileSize(long n) {
      fileSize = n;
   }

   public void updateFileSize(File f) {
      if (f.exists()) {
         setFileSize(f.length());
      } else {
         setFileSize(0);
      }
   }

// ===========================================================================
   // Constructors.
   // ===========================================================================
   public BaseLoader() {
      loadedCount = 0;
      skippedCount = 0;
      lineNumber = 0;
      aborted = false;

      appearance = new PropertyMap();
      boundingBox = new PropertyMap();
      geometry = new BoundingBox();
      progressListener = emptyProgressListener;
      context = NullLogger.INSTANCE;
   }

   public BaseLoader(@NonNull Logger2 logger)
   {
      loadedCount = 0;
      skippedCount = 0;
      lineNumber = 0;
      aborted = false;

      appearance = new PropertyMap();
      boundingBox = new PropertyMap();
      geometry = new BoundingBox();
      progressListener = emptyProgressListener;
      context = logger != null ? logger : NullLogger.INSTANCE;

      if (Counter.current() == 0)
      {
         setSharedStrings(new String[4]);
      }
   }

   // ===========================================================================
   // Hook method for subclasses. This default implementation does nothing.
   // ===========================================================================
   public void onLoadStart() {
   }

   private void loadFile(File f) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      sourceFile = f;

      URL contentBase = null;
      File f2;
      if (basePath != null) {
         f2 = new File(basePath);
      } else {
         f2 = f;
      }
      baseName = FilenameUtils.getBaseName(f2.getName());
      parentDir = f.getParentFile();
      try {
         contentBase = f2.toURI().toURL();
      } catch (MalformedURLException e) {
         Log.logger.debug(Log.trace(e));
      }

      updateFileSize(f);

      try (InputStream istream = openInputStream(f)) {
         // On an unsupported encoding, retry with the default encoding.
         try {
            parseReader(new InputStreamReader(istream, FormatOptions.encoding), contentBase);
         } catch (UnsupportedEncodingException exception) {
            Log.logger.error(new StringBuilder(strings[24]).append(FormatOptions.encoding).append(strings[23]).append(f).toString());
            Log.logger.error(exception.getMessage());
            Log.logger.info(strings[15]);
            loadReader(new InputStreamReader(openInputStream(f)));
         }
      } catch (FileNotFoundException e) {
         Log.logger.error(strings[31]);
         Log.logger.error(Log.trace(e));
      } catch (IOException e) {
         Log.logger.error(strings[18]);
         Log.logger.error(Log.trace(e));
      }
      loaded = true;
   }

   // ------------------------------------------------------------------------
   // Opens the named file.
   // ------------------------------------------------------------------------
   private InputStream openInputStreamByName(String name) throws FileNotFoundException, IOException {
      return openInputStream(new File(name));
   }

   protected InputStream openInputStream(File f) throws FileNotFoundException, IOException {
      return new FileInputStream(f);
   }

   // ------------------------------------------------------------------------
   // Loads the named file unless something has already been loaded.
   // Always returns null.
   // ------------------------------------------------------------------------
   @Override
   public Scene load(String name) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      return loadFileIfNeeded(new File(name));
   }

   public Scene loadFileIfNeeded(File f) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      if (!loaded) {
         loadFile(f);
      }
      return null;
   }

   // ---------------------------
   // Alternate entry point which loads one URL.
   // ---------------------------
   @Override
   public Scene load(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      if (!loaded) {
         loadFromUrl(url);
      }
      return null;
   }

   @Override
   public Scene load(Reader rdr) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      if (!loaded) {
         loadReader(rdr);
      }
      return null;
   }

   // ---------------------------
   // Alternate entry point which loads one URL.
   // ---------------------------
   private void loadFromUrl(URL url) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      URL contentBase = baseUrl != null ? baseUrl : url;

      try (InputStream istream = url.openStream()) {
         setFileSize(istream.available());

         try {
            parseReader(new InputStreamReader(istream, FormatOptions.encoding), contentBase);
         } catch (UnsupportedEncodingException exception) {
            Log.logger.error(new StringBuilder(strings[11]).append(FormatOptions.encoding).append(strings[16]).append(istream).toString());
            Log.logger.error(exception.getMessage());
            Log.logger.info(strings[6]);
            loadReader(new InputStreamReader(istream));
         }
      } catch (IOException e) {
         throw new FileNotFoundException(new StringBuilder(strings[12]).append(url).toString());
      }
      loaded = true;
   }

   // ---------------------------
   // Alternate entry point which loads from a reader, without a base URL.
   // ---------------------------
   private void loadReader(Reader rdr) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      parseReader(rdr, null);
      loaded = true;
   }

   // ---------------------------
   // Parses the reader; every failure is reported as a ParsingErrorException.
   // ---------------------------
   private void parseReader(Reader isr, URL contentBase) throws FileNotFoundException {
      Reader br;
      if (!(isr instanceof BufferedReader)) {
         br = new BufferedReader(isr);
      } else {
         br = isr;
      }

      try {
         parseTokens(br, contentBase);
      } catch (IOException e) {
         throw new ParsingErrorException(e.getMessage());
      } catch (Throwable t) {
         throw new ParsingErrorException(t.getMessage());
      } finally {
         try {
            br.close();
         } catch (IOException e) {
            throw new ParsingErrorException(e.getMessage());
         }
      }
      loaded = true;
   }

   // ===========================================================================
   // Hook method for subclasses, called before parsing.
   // This default implementation does nothing.
   // ===========================================================================
   public void onParseStart() {
   }

   // ===========================================================================
   // parseTokens() -
   // Hands every word token to parseRecord() until the end of the input or an
   // abort. Line ends are skipped; any other token is a format error.
   // ===========================================================================
   private void parseTokens(Reader br, URL contentBase) throws IOException {
      onParseStart();

      int updateBlock = 100;   // Records between progress updates, larger for bigger files.
      long count = 0;
      if (fileSize > 20000000) {
         updateBlock = 1000;
      }
      if (fileSize > 200000000) {
         updateBlock = 10000;
      }
      if (fileSize > 2000000000) {
         updateBlock = 100000;
      }

      String baseName = contentBase != null ? FilenameUtils.getBaseName(contentBase.toString()) : "";

      StreamTokenizer st = NumberParser.createTokenizer(br);
      while (st.nextToken() != StreamTokenizer.TT_EOF && !aborted) {
         switch (st.ttype) {
            case StreamTokenizer.TT_WORD:
               try {
                  count += parseRecord(st, contentBase);
                  if (lineNumber % updateBlock == 0) {
                     notifyProgress(Long.valueOf(count), Long.valueOf(fileSize));
                  }
               } catch (Exception e) {
                  Log.logger.error(new StringBuilder(strings[22]).append(baseName).append(strings[21]).append(st.lineno()).toString());
                  Log.logger.error(Log.trace(e));
               }

               ++lineNumber;
               break;

            case StreamTokenizer.TT_EOL:
               break;

            default:
               throw new IncorrectFormatException(new StringBuilder(strings[7]).append(st.sval).append(strings[19]).append(st.lineno()).toString());
         }
      }

   }

   // ===========================================================================
   // parseRecord() - Override this to process text-oriented data records.
   // Called with the tokenizer positioned on the record's first word.
   //
   // Default implementation only logs a debug message.
   // @return   an amount added to the progress count
   // ===========================================================================
   public int parseRecord(StreamTokenizer st, URL contentBase)
           throws IOException {
      Log.logger.debug(strings[29]);
      return 0;
   }

   // ---------------------------------------------------------------------------
   // Read an integer from the tokenizer. Throws an IncorrectFormatException
   // if the next token is not a word holding a whole number.
   // ---------------------------------------------------------------------------
   public static int readInt(StreamTokenizer st) throws IOException {
      int j;
      if (st.nextToken() != StreamTokenizer.TT_WORD) {
         throw new IncorrectFormatException(new StringBuilder(strings[5]).append(st.lineno()).toString());
      }

      try {
         j = Integer.parseInt(st.sval);
      } catch (NumberFormatException e) {
         throw new IncorrectFormatException(new StringBuilder(strings[0]).append(st.sval).append(strings[8]).append(st.lineno()).toString());
      }
      return j;
   }

   // ---------------------------------------------------------------------------
   // Read a string from the tokenizer. Throws an IncorrectFormatException if the
   // next token is not a word, otherwise returns it.
   // ---------------------------------------------------------------------------
   public static String readString(StreamTokenizer st) throws IOException {
      if (st.nextToken() != StreamTokenizer.TT_WORD) {
         throw new IncorrectFormatException(new StringBuilder(strings[1]).append(st.lineno()).toString());
      }

      return st.sval;
   }

   // ---------------------------------------------------------------------------
   // Read a floating point value from the tokenizer. Throws an IncorrectFormat
   // Exception if the next token is not a word holding a number.
   // ---------------------------------------------------------------------------
   public static float readFloat(StreamTokenizer st) throws IOException {
      float d;
      if (st.nextToken() != StreamTokenizer.TT_WORD) {
         throw new IncorrectFormatException(new StringBuilder(strings[4]).append(st.lineno()).toString());
      }

      try {
         d = Float.parseFloat(st.sval);
      } catch (NumberFormatException e) {
         throw new IncorrectFormatException(new StringBuilder(strings[0]).append(st.sval).append(strings[3]).append(st.lineno()).toString());
      }
      return d;
   }

   // ---------------------------------------------------------------------------
   // Read a double-precision value from the tokenizer. Throws an IncorrectFormat
   // Exception if the next token is not a word holding a number.
   // ---------------------------------------------------------------------------
   public static double readDouble(StreamTokenizer st) throws IOException {
      double d;
      if (st.nextToken() != StreamTokenizer.TT_WORD) {
         throw new IncorrectFormatException(new StringBuilder(strings[17]).append(st.lineno()).toString());
      }

      try {
         d = Double.parseDouble(st.sval);
      } catch (NumberFormatException e) {
         throw new IncorrectFormatException(new StringBuilder(strings[25]).append(st.sval).append(strings[13]).append(st.lineno()).toString());
      }
      return d;
   }

   // ------------------------------------------------------------------------
   // Loads the file line by line unless something has already been loaded.
   // Errors are logged rather than thrown.
   // ------------------------------------------------------------------------
   public void loadFileOnce(File f) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      if (!loaded) {
         loadFileQuietly(f);
      }
   }

   private void loadFileQuietly(File f) {
      sourceFile = f;

      File f2;
      InputStream istream;
      InputStreamReader isr;
      if (basePath != null) {
         f2 = new File(basePath);
      } else {
         f2 = f;
      }
      baseName = f2.getName();
      if (baseName.contains("")) {
         baseName = baseName.substring(0, baseName.lastIndexOf(""));
      }
      parentDir = f.getParentFile();
      try {
         f2.toURI().toURL();
      } catch (Exception e) {
         Log.logger.error(new StringBuilder(strings[10]).append(f).append(strings[9]).append(e.getMessage()).toString());
      }

      try {
         istream = openInputStream(f);
         isr = new InputStreamReader(istream, FormatOptions.encoding);
         parseStream(isr);
         isr.close();
         istream.close();
      } catch (Exception e) {
         Log.logger.error(new StringBuilder(strings[27]).append(f).append(strings[30]).append(e.getMessage()).toString());
      }
      loaded = true;
   }

   // ===========================================================================
   // This default implementation simply reads the file line by line, and calls
   // parseLine() once for each line in the file.
   // ===========================================================================
   public void parseStream(InputStreamReader rdr) throws Exception {
      onParseStart();

      BufferedReader reader = new BufferedReader(rdr);
      lineNumber = 0;

      // --------------------------------------------------
      // Read the stream contents one line at a time.
      // --------------------------------------------------
      String line;
      while ((line = reader.readLine()) != null) {
         parseLine(line);
         ++lineNumber;
      }

      try {
         reader.close();
      } catch (Exception ex) {
         Log.logger.debug(Log.trace(ex));
      }
   }

   // ===========================================================================
   // parseLine() - Parse a single line of data. Does nothing by default.
   // ===========================================================================
   public void parseLine(String line) throws IOException {
   }

   // -----------------------------------------------------------------------------------
   // Unless something has already been loaded, reads the file into memory and passes it
   // to readDocument(). Returns the raw bytes, or null on failure.
   // -----------------------------------------------------------------------------------
   public byte[] loadBytes(File f) throws FileNotFoundException, IncorrectFormatException, ParsingErrorException {
      if (!loaded) {
         return readFileBytes(f);
      } else {
         return null;
      }
   }

   private byte[] readFileBytes(File f) {
      byte[] buffer;
      sourceFile = f;

      File f2;
      if (basePath != null) {
         f2 = new File(basePath);
      } else {
         f2 = f;
      }
      baseName = FileFilter2.baseNameOf(f2.getName());
      parentDir = f.getParentFile();
      try {
         baseUrl = f2.toURI().toURL();
      } catch (Exception ex) {
         getContext().warn(strings[2] + f);
         loaded = true;
         return null;
      }

      try {
         Group2 doc = null;
         InputStream istream = openInputStream(f);
         ByteArrayOutputStream bos = new ByteArrayOutputStream(istream.available());
         IOUtils.copy(istream, bos);   // Copy contents to a byte array.
         istream.close();
         buffer = bos.toByteArray();
         ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
         ByteStreamReader isr = new ByteStreamReader(bis);

         onParseStart();
         doc = readDocument(isr);   // Subclass reads the document (returns null if unsuccessful).

         // Save the raw input data in the context and attach it to the document.
         if (info != null) {
            info.data = buffer;
            if (doc != null) {
               doc.setExportContext(info);
            }
         }
         isr.close();
         if (doc == null) {
            buffer = null;
         }
      } catch (Exception ex) {
         String msg;
         int count = -1;
         if (this instanceof RecordLoader) {
            count = ((RecordLoader) this).getLoadedCount2();
         }
         msg = strings[26] + (count != -1 ? strings[20] + count + strings[28] : "") + f;
         getContext().warn(msg);
         getContext().error(ex);
         loaded = true;
         return null;
      }
      loaded = true;
      return buffer;
   }

   public Group2 readDocument(ByteStreamReader rdr) throws Exception {
      return null;
   }

   public void setProgressListener(BiConsumer<Long, Long> listener) {
      if (listener != null) {
         progressListener = listener;
      } else {
         progressListener = emptyProgressListener;
      }
   }

   public void notifyProgress(Long value, Long size) {
      if (progressListener != null) {
         progressListener.accept(value, size);
      }
   }

   public void setVerbose(boolean isTrue) {
   }

   // Decodes the string table.
   static {
      String[] decoded = new String[32];
      int count = 0;
      String[] initialShared = new String[2];
      String data = "";
      int dataLength = "".length();
      setSharedStrings(initialShared);
      char chunkLength = '\u0006';
      int index = -1;
      if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); strings = decoded; defaultName = strings[14]; emptyProgressListener = (done, total) -> {
                  }; } else
      outer:
      while (true) {
         int keyBase = 26;
         index++;
         String chunk = data.substring(index, index + chunkLength);
         int table = -1;
         while (true) {
            char[] chars = chunk.toCharArray();
            int pos = 0;
            do {
               int key;
               switch (pos % 7) {
                  case 0:
                     key = 67;
                     break;
                  case 1:
                     key = 4;
                     break;
                  case 2:
                     key = 26;
                     break;
                  case 3:
                     key = 4;
                     break;
                  case 4:
                     key = 39;
                     break;
                  case 5:
                     key = 124;
                     break;
                  default:
                     key = 37;
                     break;
               }
               chars[pos] = (char) (chars[pos] ^ (keyBase ^ key));
               pos++;
            } while (pos < chars.length);
            String value = new String(chars).intern();
            decoded[count++] = value;
            index += chunkLength;
            if (table == 0) {
               if (index < dataLength) {
                  chunkLength = data.charAt(index);
               } else {
                  strings = decoded;
                  defaultName = strings[14];
                  emptyProgressListener = (done, total) -> {
                  };
                  break outer;
               }
            } else {
               if (index < dataLength) {
                  chunkLength = data.charAt(index);
                  continue outer;
               }
               data = "";
               dataLength = "".length();
               chunkLength = '\u0004';
               index = -1;
            }
            keyBase = 86;
            index++;
            chunk = data.substring(index, index + chunkLength);
            table = 0;
         }
      }
   }

   public static void setSharedStrings(String[] shared) {
      sharedStrings = shared;
   }

   public static String[] getSharedStrings() {
      return sharedStrings;
   }
}
