/*
 * Compresses a file into a sibling .gz file, and decompresses a .gz file into a given path,
 * streaming both through a fixed buffer. In each method the finally block closes whichever streams
 * were opened, so an exception partway through still releases the files. IOExceptions reach the
 * caller.
 */
package com.hyphenate.chatuidemo1.util;

import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.xutils.x;

public class GZipUtil
{

    /**
     * This is the chunk size, in bytes, for each read and write pass.
     */
    private static final int BUFFER = 1024;

    /**
     * 压缩GZip
     *
     * @param FileName
     * @throws IOException
     */
    public static void doCompressFile(String FileName) throws IOException {
        // The output path is the input path plus ".gz", so "a.txt" becomes "a.txt.gz".
        // FileOutputStream replaces any existing file there.
        String newFileName = FileName + ".gz";
        GZIPOutputStream out = null;
        FileOutputStream fout = null;
        FileInputStream in = null;
        try {
            //建立文件输入流
            in = new FileInputStream(FileName);
            //建立gzip压缩文件输出流
            fout = new FileOutputStream(newFileName);
            // Closing out writes the gzip trailer through fout.
            out = new GZIPOutputStream(fout);
            byte[] buf = new byte[BUFFER];
            int num;
            // read returns -1 at end of file, and a pass may fill less than the buffer, so only
            // num bytes are written.
            while ((num = in.read(buf)) != -1) {
                out.write(buf, 0, num);
            }
            out.close();
            fout.close();
            in.close();
        } finally {
            if (out != null) {
                out.close();
            }
            if (fout != null) {
                fout.close();
            }
            if (in != null) {
                in.close();
            }
        }

    }

    /**
     * 解压缩Gz
     *
     * @param gzFileName
     * @throws java.io.IOException
     */
    public static void doUnCompressFile(String gzFileName, String newFileName) throws IOException {

        // The check looks only at the name. Other names show a short toast through the xUtils app
        // context and return without writing or throwing.
        if (!gzFileName.endsWith(".gz")) {
            Toast.makeText(x.app(), "这不是一个gz压缩文件", Toast.LENGTH_SHORT).show();
            return;
        }
        FileOutputStream out = null;
        GZIPInputStream gzin = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(gzFileName);
            gzin = new GZIPInputStream(fin);
            // The GZIPInputStream constructor has already read the header, so a file with a bad
            // header throws before the output file is created.
            out = new FileOutputStream(newFileName);

            int num;
            byte[] buf = new byte[BUFFER];

            // Each read yields decompressed bytes, and only the first num of them are valid.
            while ((num = gzin.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, num);
            }

            out.close();
            gzin.close();
            fin.close();
        } finally {
            if (out != null) {
                out.close();
            }
            if (gzin != null) {
                gzin.close();
            }
            if (fin != null) {
                fin.close();
            }
        }
    }
}
