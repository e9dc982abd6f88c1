/*
 * Connects to a host over a non-blocking TCP SocketChannel and exchanges little-endian packets,
 * each starting with a 2-byte unsigned total length (header included) and a 2-byte command, to
 * upload a list of files and to send and receive short text messages. Outgoing work is queued
 * through submitTask onto one executor thread, while readable events arrive through onKeyEvent,
 * which rebuilds whole packets in readBuffer and hands them to dispatchCommand. The order is:
 * connect, then onSocketConnect registers the channel and sends the service request, and the
 * service answer starts the heartbeat timer and reports onDone. An upload sends a list-start
 * packet; its OK answer starts the per-file packets, each file-start answer advances to the next
 * file, a resume packet streams the current file from an offset, and the last file is followed by
 * a list-end packet. The integer state field, shared by all threads, gates every read and write.
 */
package app.control;

import android.os.SystemClock;
import android.util.Log;

import cn.fenvinor.lcd.transmit.model.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.SelectorManager;

/**
 * 传输服务客户端，
 * 主要对应文件的发送。
 * <p>
 * 传输协议分两种，
 * 文本传输，可以直接传递一小段短文本，
 * 文件传输，每个包最大长度为9216。
 */
public class TransmitClient extends Controller implements SelectorManager.KeyListener {

    private static final String TAG = "TransmitClient";

    /**
     * Must be set through setHost before connect; it is combined with port into the connect
     * address.
     */
    private String host;

    /**
     * Service default port.
     */
    private int port = 10001;
    /**
     * 传输状态，
     * 0,初始状态，
     * 1,正在连接，
     * 2，已连接，
     * 3，连接断开，
     */
    private int state;

    /**
     * 读缓冲。
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(9216);
    /**
     * 写缓冲。
     */
    private ByteBuffer writeBuffer;
    /**
     * 心跳。
     */
    private ByteBuffer heartbeatBuffer;
    /**
     * Collects the pieces of an incoming text message split over several packets; it is cleared
     * when a piece with start offset 0 arrives.
     */
    private ByteArrayOutputStream messageBuffer;

    /**
     * Assigned only once a connection has completed in onSocketConnect, and set back to null by
     * closeConnection.
     */
    private java.nio.channels.SocketChannel channel;

    /**
     * 读缓冲中已接收的字节数。
     */
    private int pendingBytes;

    /**
     * Times from elapsedRealtime that the heartbeat timer compares with the current time; the
     * timer only starts after the service answer has been read, so lastReadTime is already set by
     * then.
     */
    private long lastReadTime;
    private long lastWriteTime;
    private long lastHeartbeatTime;
    /**
     * True while writeChannel is draining a buffer, so the heartbeat timer does not treat a long
     * write as an idle link.
     */
    private boolean writing;

    private List<FileInfo> fileList;
    /**
     * Sum of the sizes of all listed files; the progress percentage is sentSize divided by this
     * value.
     */
    private long totalSize;
    private long sentSize;
    /**
     * Index of the file being sent; beginFileSending sets it to -1 so the first sendNextFile moves
     * it to 0.
     */
    private int fileIndex;

    /**
     * Single-thread executor that runs tasks in order, so writeBuffer is only touched by one task
     * at a time; it is shut down on close and created again on the next submitTask.
     */
    private ExecutorService executor;
    private Timer heartbeatTimer;


    /**
     * Set when a file list is prepared and used by logTransferSpeed to get the elapsed time.
     */
    private long startTime;
    /**
     * Path of the current file, set by sendFileStart and read by sendFileContent when a resume
     * packet arrives.
     */
    private String filePath;


    /**
     * Puts all three buffers in little-endian order, so every length, command and number on the
     * wire is low byte first.
     */
    public TransmitClient() {
        readBuffer.order(ByteOrder.LITTLE_ENDIAN);

        writeBuffer = ByteBuffer.allocate(9216);
        writeBuffer.order(ByteOrder.LITTLE_ENDIAN);

        heartbeatBuffer = ByteBuffer.allocate(4);
        heartbeatBuffer.order(ByteOrder.LITTLE_ENDIAN);

        messageBuffer = new ByteArrayOutputStream();
        fileList = new ArrayList<>();
    }

    /**
     * Runs connect on the executor, because connect can sleep for about ten seconds while it waits
     * for the connection.
     */
    public void connectAsync() {
        submitTask(this::connect);
    }

    public void close() {
        closeConnection();
    }

    /**
     * 在回调中通知连接关闭。
     */
    protected void notifyError(int error) {
        // Closes the connection before the callback runs, so the listener sees state 0 and a
        // shut-down executor; the next submitTask makes a new executor.
        closeConnection();
        if (listener != null) {
            listener.onCode(error);
        }
    }

    /**
     * 处理可读通道事件。
     *
     * @param key 注册事件。
     */
    @Override
    public void onKeyEvent(SelectionKey key) {
        // Reads are ignored unless the state is 2 (connected).
        if (state != 2) {
            return;
        }

        // readChannel appends at the buffer's current position, which is kept at pendingBytes
        // between events, so a partial packet grows across reads.
        int readBytes = readChannel(readBuffer);
        // A read of 0 bytes is treated as a failure, just like -1 for end of stream or an
        // exception.
        if (readBytes <= 0) {
            Log.d(TAG, "disposeEvent:: read channel failed: " + readBytes);
            notifyError(100);
            return;
        }

        pendingBytes += readBytes;
        //解析缓冲中的包。
        while (pendingBytes > 2) {
            readBuffer.position(0);
            // The length is read unsigned and counts the 4 header bytes too, so a heartbeat packet
            // has length 4.
            int packetSize = readBuffer.getShort() & 0xFFFF;
            // A length above the buffer capacity of 9216 can never be completed; notifyError
            // closes the connection and clears the buffer.
            if (packetSize > 9216) {
                Log.d(TAG, "splitPacket::packet size overflow: " + packetSize);
                notifyError(7);
                break;
            }
            // Incomplete packet: the position goes back to the end of the received data so the
            // next read appends after it.
            if (packetSize > pendingBytes) {
                Log.d(TAG, "splitPacket::packet not complete: " + pendingBytes + "/" + packetSize);
                readBuffer.position(pendingBytes);
                break;
            }

            //分发命令
            dispatchCommand(readBuffer);
            // Example: with 10 bytes pending and a first packet of length 4, 6 bytes remain; they
            // move to index 0 and the loop parses them next.
            pendingBytes -= packetSize;
            if (pendingBytes > 0) {
                Log.d(TAG, "splitPacket::move remain data to front of array: " + pendingBytes);
                byte[] array = readBuffer.array();
                System.arraycopy(array, packetSize, array, 0, pendingBytes);
                readBuffer.position(pendingBytes);
            } else {
                pendingBytes = 0;
                // Nothing left over, so the next read starts at index 0.
                readBuffer.clear();
            }
        }

    }

    /**
     * 设置发送的文件列表。
     *
     * @param files    文件列表。
     * @param password 播放节目密码。
     */
    public void sendFileList(List<FileInfo> files, String password) {
        // An empty or null list is dropped and only logged; the listener gets no callback.
        if (files == null || files.isEmpty()) {
            Log.d(TAG, "sendFileList: empty file list!");
            return;
        }
        submitTask(() -> prepareFileList(files, password));
    }

    /**
     * 开始发送消息，异步发送。
     */
    public void sendMessage(String message) {
        // The text is encoded and split into packets on the executor thread, in order with any
        // other queued sends.
        Log.d(TAG, "sendMessage: " + message);
        submitTask(() -> sendMessageBytes(message));
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Registers the channel with the selector so readable events reach onKeyEvent, then sends the
     * service request as the first packet.
     */
    protected void onSocketConnect(SocketChannel channel) {
        Log.d(TAG, "onSocketConnect: ");

        SelectorManager.get().register(channel, this);
        this.channel = channel;

        sendServiceAsk();
    }

    /**
     * Blocks the calling thread, which is why connectAsync queues it on the executor.
     */
    private void connect() {
        Log.d(TAG, "connect: ");
        // State 0 (initial or closed) and 3 (failed) allow a new attempt; states 1 and 2 return at
        // once.
        if (state == 1 || state == 2) {
            Log.w(TAG, "connect: socket is already connecting.");
            return;
        }

        state = 1;
        java.nio.channels.SocketChannel channel = null;
        try {
            channel = java.nio.channels.SocketChannel.open();
            channel.configureBlocking(false);
            channel.socket().setSoTimeout(10000);
            channel.connect(new InetSocketAddress(host, port));

            // Polls finishConnect after each 1-second sleep; after 10 sleeps the 11th failed check
            // throws, so a connect waits about 10 seconds at most.
            int count = 0;
            while (!channel.finishConnect()) {
                if (count < 10) {
                    SystemClock.sleep(1000);
                } else {
                    throw new SocketTimeoutException();
                }
                count++;
            }
            state = 2;
        } catch (IOException | RuntimeException e) {
            state = 3;
        }
        if (state == 2) {
            onSocketConnect(channel);
        } else {
            Log.w(TAG, "connect failed.");
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed connect is reported to the listener as code 100.
            if (listener != null) {
                listener.onCode(100);
            }
        }
    }

    /**
     * Returns -1 if not connected or if the read throws; after a throw the connection is already
     * closed through notifyError.
     */
    protected int readChannel(ByteBuffer buffer) {
        if (state != 2) {
            return -1;
        }
        int readBytes;
        try {
            readBytes = channel.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            state = 3;
            notifyError(100);
            return -1;
        }
        if (readBytes > 0) {
            lastReadTime = SystemClock.elapsedRealtime();
        }
        return readBytes;
    }

    /**
     * A non-blocking write may take only part of the buffer, or nothing, so it loops until the
     * buffer is empty and gives up after 30 seconds; it returns the total bytes written or -1 on
     * failure.
     */
    protected int writeChannel(ByteBuffer buffer) {
        if (state != 2) {
            return -1;
        }

        int writeBytes = 0;
        try {
            writing = true;
            long startTime = SystemClock.elapsedRealtime();
            while (buffer.hasRemaining()) {
                long current = SystemClock.elapsedRealtime();
                if (current - startTime > 30_000) {
                    throw new SocketTimeoutException();
                }

                writeBytes += channel.write(buffer);
            }
            if (writeBytes > 0) {
                lastWriteTime = SystemClock.elapsedRealtime();
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = 3;
            notifyError(100);
            return -1;
        } finally {
            writing = false;
        }
        return writeBytes;
    }

    /**
     * Example: 10485760 bytes sent in 5000 ms logs 10 MB, 5 s and 2 MB/s.
     */
    private void logTransferSpeed() {
        final float fileSize = totalSize / 1024f / 1024f;
        final long now = SystemClock.elapsedRealtime();
        final float second = (now - startTime) / 1000f;
        Log.d(TAG, "TransmitLog >>> " +
                "total file size: " + fileSize + "MB" +
                ", use time: " + second + "s" +
                ", speed: " + fileSize / second + "MB/s;");
    }

    private void beginFileSending() {
        fileIndex = -1;
        sendNextFile();
    }

    private void resumeFile(long offset) {
        sendFileContent(offset);
    }

    /**
     * Past the last index it sends the list-end packet instead of another file-start.
     */
    private void sendNextFile() {
        fileIndex++;
        if (fileIndex < fileList.size()) {
            sendFileStart(fileList.get(fileIndex));
        } else {
            sendFileListEnd();
        }
    }

    /**
     * Copies the list, resets progress and starts the speed clock, then sends only the list-start
     * packet; file sending begins when its OK answer comes back.
     */
    private void prepareFileList(List<FileInfo> files, String password) {
        fileList.clear();
        fileList.addAll(files);
        totalSize = calcTotalSize(fileList);
        sentSize = 0;

        startTime = SystemClock.elapsedRealtime();

        sendFileListStart(fileList.size(), totalSize, password);
    }

    /**
     * Encodes with the platform default charset; the receiving side decodes text with the default
     * charset as well.
     */
    private void sendMessageBytes(String message) {
        byte[] data = message.getBytes();
        sendSdkCmd(data);
    }

    /**
     * Uses its own 4-byte buffer and a single channel.write rather than writeChannel, so
     * lastWriteTime does not change; only lastHeartbeatTime does, which spaces the requests 6
     * seconds apart until a reply is read.
     */
    private void sendHeartbeatAsk() {
        heartbeatBuffer.clear();
        heartbeatBuffer.putShort((short) 4);
        heartbeatBuffer.putShort((short) 95);
        heartbeatBuffer.flip();

        try {
            int write = channel.write(heartbeatBuffer);
            Log.d(TAG, "sendHeartbeatAsk::" + write);
            lastHeartbeatTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
            state = 3;
            notifyError(100);
        }
    }

    private void sendHeartbeatAnswer() {
        Log.d(TAG, "sendHeartbeatAnswer: ");
        writeBuffer.clear();
        writeBuffer.putShort((short) 4);
        writeBuffer.putShort((short) 96);
        writeBuffer.flip();
        writeChannel(writeBuffer);
    }

    /**
     * Packet layout after the header: md5 text ending in a zero byte, 8-byte size, 2-byte type
     * code, then the name ending in a zero byte; the length is written at index 0 once the body
     * size is known.
     */
    private void sendFileStart(FileInfo fileInfo) {
        Log.d(TAG, "sendFileStartAsk: " + fileInfo.path);
        filePath = fileInfo.path;

        final String fileName = fileInfo.name;
        final long fileSize = fileInfo.size;
        final int fileType = fileInfo.type;
        final String md5 = fileInfo.md5;

        writeBuffer.clear();
        writeBuffer.putShort((short) 0);
        writeBuffer.putShort((short) -32767);
        //写Md5值。
        writeBuffer.put(md5.getBytes());
        writeBuffer.put((byte) 0);
        //文件大小, long, 8byte.
        writeBuffer.putLong(fileSize);
        //文件类型标签码。
        writeBuffer.putShort((short) fileType);
        //文件名称。
        writeBuffer.put(fileName.getBytes());
        writeBuffer.put((byte) 0);

        // Example: a 32-character md5 and the name a.txt give 4 + 33 + 8 + 2 + 6 = 53 bytes.
        int packetSize = writeBuffer.position();
        writeBuffer.putShort(0, (short) packetSize);

        // Setting position and limit by hand has the same effect as flip here: bytes 0 to
        // packetSize are sent.
        writeBuffer.position(0);
        writeBuffer.limit(packetSize);
        writeChannel(writeBuffer);
    }

    /**
     * 单个文件的发送结束。
     */
    private void sendFileEnd() {
        // Header-only 4-byte packet that marks the end of the current file's data.
        writeBuffer.clear();
        writeBuffer.putShort((short) 4);
        writeBuffer.putShort((short) -32763);
        writeBuffer.flip();
        writeChannel(writeBuffer);
    }

    /**
     * 文件列表发送完成。
     */
    private void sendFileListEnd() {
        Log.d(TAG, "sendFileListEndAsk: ");

        writeBuffer.clear();
        writeBuffer.putShort((short) 4);
        writeBuffer.putShort((short) -32514);
        writeBuffer.flip();
        writeChannel(writeBuffer);
    }

    /**
     * 开始发送文件列表。
     */
    private void sendFileListStart(int fileCount, long totalSize, String password) {
        // Layout after the header: 2-byte file count, 8-byte total size, then the password ending
        // in a zero byte; for 3 files and password 1234 the length is 4 + 2 + 8 + 5 = 19.
        Log.d(TAG, "sendFileListStartAsk: ");

        writeBuffer.clear();
        writeBuffer.putShort((short) 0);
        writeBuffer.putShort((short) -32516);
        writeBuffer.putShort((short) fileCount);
        writeBuffer.putLong(totalSize);
        //Password, 以0结尾。
        writeBuffer.put(password.getBytes());
        writeBuffer.put((byte) 0);

        int packetSize = writeBuffer.position();
        writeBuffer.putShort(0, (short) packetSize);
        writeBuffer.flip();
        writeChannel(writeBuffer);
    }

    /**
     * 传输的是一个字符串格式的简单的命令，
     * 将字符串分装为多个包进行发送。
     *
     * @param cmd 要发送的字符串。
     */
    private void sendSdkCmd(byte[] cmd) {
        // Each piece carries at most 9204 bytes after a 12-byte header, so a packet never exceeds
        // 9216; 20000 bytes go as pieces of 9204, 9204 and 1592 at offsets 0, 9204 and 18408.
        Log.d(TAG, "sendSDKCmdAsk: ");

        int sentBytes = 0;
        while (sentBytes < cmd.length) {
            int len = Math.min(cmd.length - sentBytes, 9204);
            int packetSize = len + 12;

            writeBuffer.clear();
            writeBuffer.putShort((short) packetSize);
            writeBuffer.putShort((short) 8451);

            //cmd大小。
            writeBuffer.putInt(cmd.length);
            //分包起始位置
            writeBuffer.putInt(sentBytes);
            //数据。
            System.arraycopy(cmd, sentBytes, writeBuffer.array(), 12, len);

            writeBuffer.position(0);
            writeBuffer.limit(packetSize);

            int writeBytes = writeChannel(writeBuffer);
            // Stops at the first failed write; the remaining pieces are not sent.
            if (writeBytes <= 0) {
                Log.d(TAG, "write channel failed, end at: " + sentBytes);
                notifyError(100);
                break;
            }

            sentBytes += len;
        }
    }

    /**
     * Streams the current file from an offset as data packets of up to 9212 bytes each, updating
     * progress after each one, and sends the file-end packet only when the file has been read to
     * its end.
     */
    private void sendFileContent(long offset) {
        if (filePath == null) {
            notifyError(2);
            return;
        }

        FileInputStream inputStream = null;
        //标志文件数据读取完毕，需要发送文件结束标记。
        boolean sendEnd = false;
        try {
            File file = new File(filePath);
            inputStream = new FileInputStream(file);
            // skip may pass over fewer bytes than asked, so the count it returns is added to
            // progress; skipping 5 MB of a 20 MB total reports 25.
            long skipBytes = inputStream.skip(offset);
            sentSize += skipBytes;
            if (listener != null) {
                listener.onValue(sentSize / (float) totalSize * 100);
            }

            while (true) {
                writeBuffer.clear();
                writeBuffer.putShort((short) 0);
                writeBuffer.putShort((short) -32765);
                //将数据写入缓冲区。
                //剩余未写入数量。
                int remain = writeBuffer.remaining();
                // Reads straight into the backing array after the 4-byte header; remain is 9212
                // because the header already takes 4 of the 9216 bytes.
                int readCount = inputStream.read(writeBuffer.array(), 4, remain);
                if (readCount <= 0) {
                    sendEnd = true;
                    break;
                }
                //写入包大小。
                int packetSize = readCount + 4;
                writeBuffer.putShort(0, (short) packetSize);
                writeBuffer.position(0);
                //要发送的数据长度。
                writeBuffer.limit(packetSize);

                int count = writeChannel(writeBuffer);
                // A failed write ends the loop with sendEnd still false, so no file-end packet
                // goes out.
                if (count <= 0) {
                    break;
                }
                sentSize += readCount;
                if (listener != null) {
                    listener.onValue(sentSize / (float) totalSize * 100);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent after the file stream has been closed, and only after a clean end of file.
        if (sendEnd) {
            sendFileEnd();
        }
    }

    /**
     * 8-byte request: length 8, command 8449 and a fixed 4-byte value written little-endian.
     */
    private void sendServiceAsk() {
        Log.d(TAG, "sendServiceAsk: ");

        writeBuffer.clear();
        writeBuffer.putShort((short) 8);
        writeBuffer.putShort((short) 8449);
        writeBuffer.putInt(0x01000000);
        writeBuffer.flip();
        writeChannel(writeBuffer);
    }

    /**
     * Resets to state 0 rather than 3 so that connect may run again; shutdown lets tasks already
     * queued on the executor still run.
     */
    private void closeConnection() {
        state = 0;
        pendingBytes = 0;
        readBuffer.clear();

        stopHeartbeatTimer();

        if (channel != null) {
            try {
                channel.close();
                channel = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (executor != null) {
            try {
                executor.shutdown();
                executor = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the link every second after a one-second delay; with no read or write for over 30
     * seconds and no write in progress it reports code 100 and closes.
     */
    private void startHeartbeatTimer() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long currentTime = SystemClock.elapsedRealtime();
                long readInterval = currentTime - lastReadTime;
                long writeInterval = currentTime - lastWriteTime;
                if (readInterval > 30_000 && writeInterval > 30_000 && !writing) {
                    notifyError(100);
                    return;
                }
                // Example: last read at 10 s, last write at 12 s and now 19 s give idle times of 9
                // s and 7 s; if the last request went out at 5 s, a new one is queued.
                if (readInterval > 6000 && writeInterval > 6000 && !writing) {
                    if (currentTime - lastHeartbeatTime > 6000) {
                        if (state == 2) {
                            // this refers to the TimerTask here, so the helper sendAsk forwards to
                            // the outer sendHeartbeatAsk.
                            submitTask(this::sendAsk);
                        } else {
                            // Not connected any more, so the timer stops itself.
                            stopHeartbeatTimer();
                        }
                    }
                }
            }

            private void sendAsk() {
                sendHeartbeatAsk();
            }
        }, 1000, 1000);
    }

    private void stopHeartbeatTimer() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private long calcTotalSize(List<FileInfo> files) {
        long totalSize = 0;
        if (files == null || files.isEmpty()) {
            return totalSize;
        }
        for (int i = 0; i < files.size(); i++) {
            FileInfo fileInfo = files.get(i);
            totalSize += fileInfo.size;
        }
        return totalSize;
    }

    /**
     * Creates a new single-thread executor when there is none or it has been shut down; a task the
     * executor refuses is only logged.
     */
    private void submitTask(Runnable task) {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        try {
            executor.execute(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the header again from index 0, which leaves the position at 4, so each handler reads
     * its payload fields in order from there.
     */
    protected void dispatchCommand(ByteBuffer buffer) {
        buffer.position(0);
        int packetSize = buffer.getShort() & 0xFFFF;
        short command = buffer.getShort();
        switch (command) {
            case 8450:
                handleServiceAnswer(buffer, packetSize);
                break;
            case 95:
                handleHeartbeatAsk(buffer, packetSize);
                break;
            case 96:
                handleHeartbeatAnswer(buffer, packetSize);
                break;
            case -32515:
                handleFileListStartAnswer(buffer, packetSize);
                break;
            case -32762:
                handleFileStartAnswer(buffer, packetSize);
                break;
            case -32513:
                handleFileListEndAnswer(buffer, packetSize);
                break;
            case 8192:
                handleErrorAnswer(buffer, packetSize);
                break;
            case 8452:
                handleSdkMessage(buffer, packetSize);
                break;
            case -32766:
                handleFileResume(buffer, packetSize);
                break;
            default:
                Log.d(TAG, "disposeCmd::invalid command: " + command);
        }
    }

    /**
     * The answer must be exactly 8 bytes; its 4-byte payload is only logged.
     */
    private void handleServiceAnswer(ByteBuffer buffer, int packetSize) {
        if (packetSize != 8) {
            notifyError(7);
            return;
        }
        startHeartbeatTimer();

        Log.d(TAG, "handleServiceAnswer: " + Integer.toHexString(buffer.getInt()));
        if (listener != null) {
            listener.onDone();
        }
    }

    /**
     * The reply is queued on the executor so it is written in order with the other outgoing
     * packets in writeBuffer.
     */
    private void handleHeartbeatAsk(ByteBuffer buffer, int packetSize) {
        Log.d(TAG, "handleHeartbeatAsk::");

        submitTask(this::sendHeartbeatAnswer);
    }

    private void handleHeartbeatAnswer(ByteBuffer buffer, int packetSize) {
        Log.d(TAG, "handleHeartbeatAnswer: ");
    }

    /**
     * Needs at least 6 bytes for the 2-byte status after the header; status 0 starts the files,
     * and any other status is passed on as the error code.
     */
    private void handleFileListStartAnswer(ByteBuffer buffer, int packetSize) {
        Log.d(TAG, "handleFileListStartAnswer: ");
        if (packetSize < 6) {
            notifyError(7);
            return;
        }
        short status = buffer.getShort();
        if (status == 0) {
            submitTask(this::beginFileSending);
        } else {
            notifyError(status);
        }
    }

    /**
     * Status 0 moves on to the next file, or to the list-end packet after the last one.
     */
    private void handleFileStartAnswer(ByteBuffer buffer, int packetSize) {
        if (packetSize < 6) {
            notifyError(7);
            return;
        }
        short status = buffer.getShort();
        if (status == 0) {
            submitTask(this::sendNextFile);
        } else {
            notifyError(status);
        }
    }

    /**
     * Status 0 logs the speed and reports progress as 100.
     */
    private void handleFileListEndAnswer(ByteBuffer buffer, int packetSize) {
        Log.d(TAG, "handleFileListEndAnswer: ");
        if (packetSize < 6) {
            notifyError(7);
            return;
        }
        short status = buffer.getShort();
        if (status == 0) {
            logTransferSpeed();
            if (listener != null) {
                listener.onValue(100.0F);
            }
        } else {
            notifyError(status);
        }
    }

    /**
     * The packet must be exactly 6 bytes; its 2-byte code is passed to notifyError, which closes
     * the connection.
     */
    private void handleErrorAnswer(ByteBuffer buffer, int packetSize) {
        if (packetSize != 6) {
            notifyError(7);
            return;
        }

        short error = buffer.getShort();
        notifyError(error);
    }

    /**
     * 接收从服务端返回的应答命令。
     *
     * @param buffer     读缓冲。
     * @param packetSize 包长。
     */
    private void handleSdkMessage(ByteBuffer buffer, int packetSize) {
        // Builds a message from pieces laid out as in sendSdkCmd; it is delivered once the
        // collected size equals the stated total, so 10000 bytes arrive as 9204 and 796.
        if (packetSize < 12) {
            notifyError(7);
            return;
        }
        //数据大小。
        final int totalSize = buffer.getInt();
        //分包起始位置。
        final int startPos = buffer.getInt();

        Log.d(TAG, "handleSDKCmdAsk:: total: " + totalSize + ", index: " + startPos);

        if (startPos == 0) {
            messageBuffer.reset();
        }
        //写入数据，数据从12字节后面开始。
        messageBuffer.write(buffer.array(), 12, packetSize - 12);
        // Pieces that arrive out of order or are missing never reach an exact match, so no message
        // is delivered until a new piece with start offset 0 arrives.
        if (messageBuffer.size() == totalSize) {
            String message = messageBuffer.toString();
            if (listener != null) {
                Log.d(TAG, "receiveMessage: " + message);
                listener.onText(message);
            }
        }
    }

    /**
     * Exactly 14 bytes: 4-byte header, 2-byte status and an 8-byte offset; a nonzero status is
     * reported as the error, otherwise the current file is streamed from that offset.
     */
    private void handleFileResume(ByteBuffer buffer, int packetSize) {
        if (packetSize != 14) {
            notifyError(7);
            return;
        }
        short error = buffer.getShort();
        if (error != 0) {
            notifyError(error);
            return;
        }
        long offset = buffer.getLong();

        submitTask(() -> resumeFile(offset));
    }
}
