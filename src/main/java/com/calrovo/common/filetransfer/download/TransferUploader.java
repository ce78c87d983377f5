/*
 * Uploads a task's local file as one multipart/form-data POST in place of the base class's
 * download step, reporting progress as it goes. doDownload opens the connection, sets the request
 * headers and boundary, and hands off to writeBody. writeBody writes the part header, streams the
 * file in chunks while updating the shared DownloadState and calling dispatcher.saveProgress for
 * each chunk, then writes the closing boundary and reads the reply to its end. Open, write and
 * read failures surface as StopRequestException with an error code.
 */
package com.calrovo.common.filetransfer.download;

import android.content.Context;

import com.calrovo.common.filetransfer.utils.IoUtils;
import com.xiaomi.library.thread.Logger2;
import com.calrovo.common.filetransfer.core.DownloadInfo;
import com.calrovo.common.filetransfer.core.StopRequestException;
import com.calrovo.common.filetransfer.core.TransferConfig;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class TransferUploader extends DownloadTask {


    public TransferUploader(Context context, DownloadInfo task, AbstractDownloadDispatcher dispatcher) {
        super(context, task, dispatcher);
    }

    /**
     * Opening the local file fails with FILE_ERROR, and any other IOException while writing or
     * reading fails with HTTP_DATA_ERROR. The finally block closes both streams quietly, even
     * after the normal closes.
     */
    private void writeBody(DownloadState state, HttpURLConnection httpUrlConnection, String BOUNDARY) throws StopRequestException {
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            out = new DataOutputStream(httpUrlConnection.getOutputStream());

            File file = new File(state.filePath);

            StringBuilder sb = new StringBuilder();
            sb.append("--");
            sb.append(BOUNDARY);
            // Only a content type is sent in the part header, so the body is one octet-stream part
            // with no field name or file name.
            sb.append("\r\nContent-Type:application/octet-stream\r\n\r\n");
            out.write(sb.toString().getBytes());

            int bytes = 0;
            byte[] bufferOut = new byte[TransferConfig.bufferSize];

            try {
                in = new DataInputStream(new FileInputStream(file));
            } catch (IOException e) {
                e.printStackTrace();
                throw new StopRequestException(TransferConfig.ErrorCodes.FILE_ERROR, e);
            }

            while ((bytes = in.read(bufferOut)) != -1) {

                out.write(bufferOut, 0, bytes);

                // currentBytes is the total progress and bytesThisSession counts only this run;
                // the speed uses the session count, so bytes resumed from earlier do not inflate
                // it.
                state.currentBytes += bytes;
                state.bytesThisSession += bytes;
                long now = System.currentTimeMillis();
                // Whole seconds by integer division, so speed is only updated once at least one
                // second has passed. For example, 2,048,000 bytes over 4 s gives 2000 KB / 4 =
                // 500.
                long  dSeconds= (now-state.startTime)/1000;
                if (dSeconds > 0) {
                    state.speedKbps = (state.bytesThisSession/1024f)/dSeconds;
                }

                // 汇报进度
                dispatcher.saveProgress(state, task);
            }
            String endLine = "\r\n";
            out.write(endLine.getBytes());
            in.close();

            //写结束标志
            String endData = "\r\n--" + BOUNDARY + "--\r\n";
            out.write(endData.getBytes());

            //发送给服务器
            out.flush();
            out.close();

            //读取服务器响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
            String line = null;
            // The reply body is read to the end and thrown away; only reaching the end matters
            // here.
            while ((line = reader.readLine()) != null) {
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new StopRequestException(TransferConfig.ErrorCodes.HTTP_DATA_ERROR, e);
        }finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    public void doDownload(DownloadState state) throws StopRequestException {
        HttpURLConnection urlConnection = null;
        // The speed clock starts before connecting, so connection setup time is counted in
        // speedKbps.
        state.startTime = System.currentTimeMillis();

        try {
            urlConnection = (HttpURLConnection) state.url.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to open the connection is reported as HTTP_DATA_ERROR, the same as a
            // failure during the transfer.
            throw new StopRequestException(TransferConfig.ErrorCodes.HTTP_DATA_ERROR, e);
        }

        try {
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charsert", "UTF-8");

            String BOUNDARY = "========samplefiletransferlibrary";
            urlConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);

            // The body goes out first: the response code is read only after the request is sent.
            writeBody(state, urlConnection,BOUNDARY);
            int responseCode = urlConnection.getResponseCode();
            // The response code is only logged, so no status value makes this method throw.
            Logger2.debug("FileTransfer", "response code is:" + responseCode);
        } catch (Exception e) {
            e.printStackTrace();
            throw new StopRequestException(TransferConfig.ErrorCodes.HTTP_DATA_ERROR, e);
        } finally {
            if (urlConnection != null) {
                // The connection is closed on success and on failure alike.
                urlConnection.disconnect();
            }
        }
    }
}
