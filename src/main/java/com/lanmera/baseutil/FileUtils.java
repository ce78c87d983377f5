/*
 * Helpers for the file system: create a directory, read a whole file into memory, extract a zip
 * archive and build a zip from one file or from the direct children of a directory. unzip passes
 * every entry name through entryFile, which compares canonical paths and throws IOException for
 * any entry that would resolve outside the target directory. Streams are released through
 * closeQuietly, which prints close errors instead of propagating them. zip and readFileBytes
 * report failure by their return value, while unzip lets IOException reach the caller.
 */
package com.lanmera.baseutil;

import com.lanmera.xlog.XLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@SuppressWarnings("all")
public class FileUtils {

    private static final int BUFFER_SIZE = 2048;

    private FileUtils() {
    }

    /**
     * 确认path指向的目录是否存在，如果不存在进行创建
     *
     * @param path：判断的目录
     * @return 返回已经存在或者已经创建的标志
     */
    public static boolean ensureDirectory(String path) {
        // A null or empty path counts as success and touches nothing on disk.
        if (StringUtils.isEmptyOrNullText(path)) {
            return true;
        }
        File folder = new File(path);
        if (folder.exists()) {
            return true;
        }
        // mkdirs also creates missing parent directories and returns false when creation fails.
        return folder.mkdirs();
    }

    public static byte[] readFileBytes(File f) {
        int size = 0;
        FileInputStream in = null;
        byte[] cache = null;

        try {
            in = new FileInputStream(f);
            // The buffer is sized from available() and filled by one read call; an IOException
            // makes the method return null.
            size = in.available();
            cache = new byte[size];
            in.read(cache);
        } catch (FileNotFoundException e) {
            cache = null;
            e.printStackTrace();
        } catch (IOException e) {
            cache = null;
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cache;
    }

    /**
     * 解压缩一个文件
     *
     * @param zipFile    压缩文件
     * @param targetFile 解压目录
     * @throws IOException 当解压缩过程出错时抛出
     */
    @SuppressWarnings("unchecked")
    public static void unzip(String zipFile, String targetFile) throws IOException {
        int BUFFER = BUFFER_SIZE; // 这里缓冲区我们使用2KB

        BufferedOutputStream dest; // 缓冲输出流
        ZipEntry entry; // 每个zip条目的实例

        ZipFile zf = new ZipFile(zipFile);
        try {
            // Entries are handled in archive order, one at a time.
            for (Enumeration entries = zf.entries(); entries.hasMoreElements(); ) {
                entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    // Directory entries also go through entryFile, so they get the same
                    // containment check as files.
                    entryFile(targetFile, entry.getName()).mkdirs();
                } else {
                    BufferedInputStream is = new BufferedInputStream(zf.getInputStream(entry));
                    int count;
                    byte data[] = new byte[BUFFER];
                    File file = entryFile(targetFile, entry.getName());
                    File parent = file.getParentFile();
                    // Parent directories are created here because a file entry may come before its
                    // directory entry, or the archive may have no directory entry at all.
                    if (parent != null && (!parent.exists())) {
                        parent.mkdirs();
                    }
                    // An existing file at this path is overwritten.
                    FileOutputStream fos = new FileOutputStream(file);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    try {
                        while ((count = is.read(data, 0, BUFFER)) != -1) {
                            dest.write(data, 0, count);
                        }

                        dest.flush();
                    } finally {
                        // Both streams of this entry are closed before the next entry, even when
                        // the copy throws.
                        closeQuietly(dest);
                        closeQuietly(is);
                    }
                }
            }
        } finally {
            // The archive is closed even when extracting an entry throws.
            zf.close();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links: with target /data/out, the name "../x"
     * resolves to /data/x, which lacks the prefix /data/out/, so an IOException is thrown.
     */
    private static File entryFile(String targetFile, String name) throws IOException {
        File file = new File(targetFile, name);
        String base = new File(targetFile, ".").getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/outside from passing the check for
        // /data/out.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // A path equal to the base itself, such as the entry name ".", is allowed.
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return file;
    }

    /**
     * 压缩一个文件
     *
     * @param inPath   源文件路径名称
     * @param destPath 目标文件名称
     * @return 压缩成功返回true
     */
    public static boolean zip(String inPath, String destPath) {
        int BUFFER = BUFFER_SIZE;
        ZipOutputStream zipOut = null;
        BufferedInputStream buffIn = null;
        try {
            File outFile = new File(destPath);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            FileOutputStream fous = new FileOutputStream(outFile);
            zipOut = new ZipOutputStream(new BufferedOutputStream(fous));
            FileInputStream in;
            byte data[] = new byte[BUFFER];
            File f = new File(inPath);
            int count;
            // A single file is stored under its bare name, without any directory part.
            if (!f.isDirectory()) {
                in = new FileInputStream(f);
                buffIn = new BufferedInputStream(in, BUFFER);

                XLog.debug("f.getName = " + f.getName());
                ZipEntry entry = new ZipEntry(f.getName());
                zipOut.putNextEntry(entry);
                while ((count = buffIn.read(data, 0, BUFFER)) != -1) {
                    zipOut.write(data, 0, count);
                }

                zipOut.flush();
                // The zip stream is closed here; the finally block then closes it again through
                // closeQuietly.
                zipOut.close();

                buffIn.close();
                return true;
            }
            // Only direct children are added, each under its bare name. Every child is opened as a
            // file, so a subdirectory makes the open throw and the method returns false.
            File[] list = f.listFiles();
            for (int i = 0; i < list.length; i++) {
                in = new FileInputStream(list[i]);
                buffIn = new BufferedInputStream(in, BUFFER);
                ZipEntry entry = new ZipEntry(list[i].getName());
                zipOut.putNextEntry(entry);
                while ((count = buffIn.read(data, 0, BUFFER)) != -1) {
                    zipOut.write(data, 0, count);
                }
                zipOut.flush();
                buffIn.close();
            }
            zipOut.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(buffIn);
            closeQuietly(zipOut);
        }

        // Reached after any exception, including a null listFiles result. A partly written
        // destination file stays on disk.
        return false;
    }

    /**
     * Close errors are printed and swallowed, so cleanup cannot hide an exception already thrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
