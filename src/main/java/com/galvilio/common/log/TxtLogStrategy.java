/*
 * Logger strategy that writes log text to a .txt file on a background Looper. log posts each
 * message to a Handler, and WriteHandler, on its own Looper, appends the text to one file under
 * its folder. The file name is fixed from the time of the first write in the process and kept in a
 * static field, so later messages and other WriteHandler instances append to that same file. A
 * media-scan broadcast is sent once, when the file is first written.
 */
package com.galvilio.common.log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TxtLogStrategy implements LogStrategy {

    /**
     * Usually a WriteHandler; all file work happens on its Looper, not on the caller's thread.
     */
    private final Handler handler;

    public TxtLogStrategy(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void log(int level, String tag, String message) {
        Handler l = handler;
        // The level becomes the Message's what and the text its obj; only obj is read when
        // writing.
        l.sendMessage(l.obtainMessage(level, message));
    }

    public static void notifyFileUpdate(Context ctx, File file)
    {
        // Asks the media scanner to index the file so it shows up to apps and PCs reading shared
        // storage.
        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        ctx.sendBroadcast(intent);
    }

    static class WriteHandler extends Handler {
        private final String folder;
        /**
         * Static and empty until the first write, then set once per process and shared by all
         * instances.
         */
        private static String logFileName = "";
        private Context context;

        WriteHandler(Looper looper, String folder, Context context) {
            super(looper);
            this.folder = folder;
            this.context = context;
        }

        @SuppressWarnings({"checkstyle:EmptyBlock", "checkstyle:CloseResource"})
        @Override
        public void handleMessage(Message msg) {
            String content = (String) msg.obj;
            // Format yyyy-MM-dd HH:mm:ss; the first write uses it as the file name.
            String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Boolean bNewFile = false;

            // Only the first message sets the name, so a file named after a yyyy-MM-dd HH:mm:ss
            // timestamp plus ".txt" collects every later message.
            if (logFileName.length() == 0) {
                logFileName = curTime;
                bNewFile = true;
            }

            File file = getLogFile(folder, logFileName);

            FileWriter fileWriter = null;
            try {
                // The true argument opens in append mode, so earlier content is kept.
                fileWriter = new FileWriter(file, true);
                // Text is written as given; any line breaks must already be in the message.
                writeLog(fileWriter, content);

                if(bNewFile){
                    // Runs only for the message that set the file name, so the broadcast goes out
                    // once per process.
                    notifyFileUpdate(context, file);
                }

                fileWriter.flush();
                fileWriter.close();
            } catch (IOException e) {
                // On a write error the stream is closed if it was opened, and the message is
                // dropped.
                if (fileWriter != null) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e1) {
                        /* fail silently */
                    }
                }
            }
        }

        /**
         * This is always called on the handler's thread.
         * Only appends the content; closing the stream is done by the caller.
         *
         * @param fileWriter an instance of FileWriter already initialised to the correct file
         */
        private void writeLog(FileWriter fileWriter, String content) throws IOException {
            fileWriter.append(content);
        }

        private File getLogFile(String folderName, String fileName) {
            File folder = new File(folderName);
            // mkdirs creates any missing parent folders too; its result is not checked.
            if (!folder.exists()) {
                //TODO: What if folder is a file?
                folder.mkdirs();
            }

            // "name" becomes "name.txt" inside the folder.
            return new File(folder, String.format("%s.txt", fileName));
        }
    }
}
