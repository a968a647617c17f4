/*
 * Writes a zip archive of either a single file, stored under its bare name, or a whole folder
 * tree, whose entries keep their paths relative to the folder's parent. zip opens the output and
 * chooses a branch by isDirectory. For a folder, it passes the ZipOutputStream to
 * addFolderEntries, which walks the tree recursively and copies each file in 2048-byte chunks.
 * Failures are reported only through the boolean result.
 */
package com.ixnevia.spatchcardio.core;

import com.ixnevia.spatchcardio.util.CryptoUtils;
import com.ixnevia.spatchcardio.util.ErrorMapper;

import org.apache.commons.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

    private static final int BUFFER_SIZE = 2048;

    /**
     * Returns the text after the last slash, so "a/b/c.txt" gives "c.txt". A lone "/" splits into
     * no parts and returns "". split drops trailing empty parts, so "a/b/" gives "b".
     */
    private String fileNameOf(String filename) {
        String[] splitedName = filename.split("/");

        if (splitedName.length == 0) {
            return "";
        }

        return splitedName[splitedName.length - 1];
    }

    // TODO : Recursive function. Need to check stack overflow is possible or not
    private void addFolderEntries(ZipOutputStream dest, File folder, int cutIndex) throws IOException {
        BufferedInputStream in = null;

        // cutIndex is the length of the top folder's parent path. For a source "/data/logs", the
        // file "/data/logs/x.bin" becomes the entry "/logs/x.bin". Subfolders reuse the same
        // cutIndex, so nested files keep their full relative path.
        for (File file : folder.listFiles()) {
            if (!file.isDirectory()) {
                byte[] data = new byte[BUFFER_SIZE];
                String path = file.getPath();
                String entryName = path.substring(cutIndex);

                FileInputStream fi = new FileInputStream(path);
                in = new BufferedInputStream(fi, BUFFER_SIZE);

                try {
                    ZipEntry entry = new ZipEntry(entryName);
                    dest.putNextEntry(entry);

                    int count;
                    while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
                        dest.write(data, 0, count);
                    }
                } finally {
                    // Each input file is closed after its entry is copied, even when writing
                    // fails.
                    in.close();
                }
            } else {
                addFolderEntries(dest, file, cutIndex);
            }
        }
    }

    /**
     * Zips one file or a whole folder into toPath. Any exception is handed to
     * ErrorMapper.ignore and turns into false.
     */
    public boolean zip(String fromPath, String toPath) {
        File source = FileUtils.getFile(fromPath);

        BufferedInputStream in = null;
        ZipOutputStream out = null;

        try {
            FileOutputStream dest = new FileOutputStream(toPath);
            out = new ZipOutputStream(new BufferedOutputStream(dest));

            if (!source.isDirectory()) {
                byte[] data = new byte[BUFFER_SIZE];

                FileInputStream fi = new FileInputStream(fromPath);
                in = new BufferedInputStream(fi, BUFFER_SIZE);

                ZipEntry entry = new ZipEntry(fileNameOf(fromPath));
                out.putNextEntry(entry);

                int count;
                while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
            } else {
                // Directories get no entries of their own; only files are added, under names that
                // carry their folder path.
                addFolderEntries(out, source, source.getParent().length());
            }

            // Closing the ZipOutputStream writes the archive's central directory, so the file is a
            // complete zip only after this; the finally block closes both streams again quietly.
            out.close();
            if (in != null) {
                in.close();
            }

            return true;
        } catch (Exception e) {
            ErrorMapper.ignore(e);
            return false;
        } finally {
            CryptoUtils.closeQuietly(in);
            CryptoUtils.closeQuietly(out);
        }
    }
}
