/*
 * Acts as a TCP player endpoint. An accept thread hands each connection to a Session on its own
 * thread, which reads little-endian frames (16-bit size, then 16-bit command) and dispatches them
 * by command. JSON requests arrive in SDK_ASK chunks that carry the total length and an offset;
 * the Session reassembles them, checks them against the device lock, and answers by module in a
 * uuid/module/reply envelope that reply() splits back into chunks. Requests that need files
 * (PlayTask, ScreenParam, Upgrade) record a pending transfer in the Session and answer state 100.
 * The file-list frames that follow must carry that request's uuid; each file is written under
 * partial, named by its MD5, and moved into files once its size and MD5 match, and the list end
 * sends the request's closing reply. Player state lives in the outer object, which sessions change
 * and the public getters read.
 */
package lcddevice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * STAND-IN for the LCD player (a device; not this project's code). It lets the app's
 * transmit code (app.control.TransmitClient, transmit.module.*) run against something real on
 * this machine: it listens on TCP (127.0.0.1:10001 unless told otherwise), speaks the frames,
 * handshake, heartbeat, JSON request/reply envelope and file transfer (MD5 and size checked,
 * resumable by offset) as TransmitClient frames them, and answers from its own state: the play
 * task and files it received, its player settings, time, screen on/off plan, device lock,
 * screen info, key events, commands, screen-parameter and upgrade files.
 *
 * Start: mvn -q -f stubs/lcd-device/pom.xml compile exec:java [-Dexec.args="--port 10001 --dir DIR"]
 * Tests start it in-process: new LcdDevice(0, dir).start(), then point the card at 127.0.0.1.
 */
public class LcdDevice {

    // Frame commands (little-endian i16 after the u16 frame size).
    static final short ERROR = 0x2000;
    static final short SERVICE_ASK = 0x2101;
    static final short SERVICE_ANSWER = 0x2102;
    static final short SDK_ASK = 0x2103;
    static final short SDK_ANSWER = 0x2104;
    static final short HEARTBEAT_ASK = 95;
    static final short HEARTBEAT_ANSWER = 96;
    static final short FILE_START_ASK = (short) 0x8001;
    static final short FILE_RESUME = (short) 0x8002;
    static final short FILE_CONTENT = (short) 0x8003;
    static final short FILE_END_ASK = (short) 0x8005;
    static final short FILE_START_ANSWER = (short) 0x8006;
    static final short FILE_LIST_START_ASK = (short) 0x80FC;
    static final short FILE_LIST_START_ANSWER = (short) 0x80FD;
    static final short FILE_LIST_END_ASK = (short) 0x80FE;
    static final short FILE_LIST_END_ANSWER = (short) 0x80FF;

    static final int MAX_FRAME = 9216;
    static final int MAX_CHUNK = MAX_FRAME - 12;

    // Result codes, as numbers on the binary channel.
    static final int OK = 0;
    static final int ILLEGAL_MESSAGE = 2;
    static final int ILLEGAL_OPERATE = 5;
    static final int SPACE_NOT_ENOUGH = 8;
    static final int FILE_RECEIVE_FAILED = 11;

    static final List<String> KEYS = Arrays.asList("Back", "Home", "Up", "Down", "Left", "Right",
            "Enter", "Menu", "Power", "Mute", "VolumeUp", "VolumeDown", "BrightnessUp",
            "BrightnessDown", "Test");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final int requestedPort;
    private final String host;
    private final File filesDir;
    private final File partialDir;
    private ServerSocket server;
    private final List<Socket> sockets = Collections.synchronizedList(new ArrayList<Socket>());

    // Player state. Guarded by "this".
    private JsonObject playTask;
    private final JsonObject playerSettings = new JsonObject();
    private final JsonObject time = new JsonObject();
    private JsonArray screenOnOff = new JsonArray();
    private boolean lockEnabled;
    private String lockPassword;
    private boolean screenOn = true;
    private int rotation;
    private int width = 1920;
    private int height = 1080;
    private final List<int[]> displays = new ArrayList<>();
    private long totalSpace = 8L * 1024 * 1024 * 1024;
    /** Set time minus real time, from the last manual time setting. */
    private long clockOffset;
    private int volume = 50;
    private final List<String> keyEvents = new ArrayList<>();
    private final List<String> commands = new ArrayList<>();
    private final List<String> screenParamFiles = new ArrayList<>();
    private final List<String> upgradeFiles = new ArrayList<>();
    private final Map<String, Long> receivedBytes = new LinkedHashMap<>();
    private long dropAfter = -1;

    public LcdDevice(int port, File dir) {
        this("127.0.0.1", port, dir);
    }

    /** A player on another loopback address (127.0.0.2, ...), so two can share the player port. */
    public LcdDevice(String host, int port, File dir) {
        this.host = host;
        this.requestedPort = port;
        this.filesDir = new File(dir, "files");
        this.partialDir = new File(dir, "partial");
        filesDir.mkdirs();
        partialDir.mkdirs();
        playerSettings.addProperty("enableDualScreen", false);
        playerSettings.addProperty("enableInteraction", false);
        playerSettings.addProperty("autoPlayHdmiIn", false);
        playerSettings.addProperty("syncPlay", false);
        playerSettings.addProperty("playMode", "listCycle");
        playerSettings.addProperty("autoBackDelay", 30);
        time.addProperty("auto", false);
        JsonObject zone = new JsonObject();
        zone.addProperty("timeZoneId", "UTC");
        zone.addProperty("timeZoneOffset", "+00:00");
        time.add("timeZone", zone);
        displays.add(new int[]{0, width, height});
    }

    public static void main(String[] args) throws IOException {
        int port = 10001;
        String dir = "target/lcd-device";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--dir".equals(args[i])) {
                dir = args[i + 1];
            }
        }
        LcdDevice device = new LcdDevice(port, new File(dir));
        device.start();
        System.out.println("LCD player stand-in listening on 127.0.0.1:" + device.getPort()
                + ", files in " + new File(dir).getAbsolutePath());
    }

    public void start() throws IOException {
        server = new ServerSocket(requestedPort, 8, InetAddress.getByName(host));
        Thread accept = new Thread(this::acceptLoop, "lcd-device-accept");
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (sockets) {
            for (Socket s : sockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                sockets.add(socket);
                new Thread(() -> new Session(socket).run(), "lcd-device-session").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- State seen by tests and by the operator -------------------------------------------

    public synchronized JsonObject getPlayTask() {
        return playTask;
    }

    public synchronized JsonObject getPlayerSettings() {
        return playerSettings.deepCopy();
    }

    public synchronized JsonObject getTime() {
        return time.deepCopy();
    }

    public synchronized JsonArray getScreenOnOff() {
        return screenOnOff.deepCopy();
    }

    public synchronized boolean isLocked() {
        return lockEnabled;
    }

    public synchronized boolean isScreenOn() {
        return screenOn;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized List<String> getKeyEvents() {
        return new ArrayList<>(keyEvents);
    }

    public synchronized List<String> getCommands() {
        return new ArrayList<>(commands);
    }

    public synchronized List<String> getScreenParamFiles() {
        return new ArrayList<>(screenParamFiles);
    }

    public synchronized List<String> getUpgradeFiles() {
        return new ArrayList<>(upgradeFiles);
    }

    /** A complete file the player holds, by its resource name, or null. */
    public File getFile(String name) {
        File file = new File(filesDir, name);
        return file.isFile() ? file : null;
    }

    /** Content bytes received over the wire for the named file, over all sessions. */
    public synchronized long getReceivedBytes(String name) {
        Long n = receivedBytes.get(name);
        return n == null ? 0 : n;
    }

    /** Sets the screen the player reports; a second display gets displayId 1. */
    public synchronized void setScreen(int width, int height, int[]... secondDisplay) {
        this.width = width;
        this.height = height;
        displays.clear();
        displays.add(new int[]{0, width, height});
        for (int[] d : secondDisplay) {
            displays.add(new int[]{1, d[0], d[1]});
        }
    }

    public synchronized void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }

    /** Simulates a cut link: the next file transfer drops the connection after this many bytes. */
    public synchronized void dropConnectionAfter(long bytes) {
        this.dropAfter = bytes;
    }

    private long usedSpace() {
        long used = 0;
        File[] files = filesDir.listFiles();
        if (files != null) {
            for (File f : files) {
                used += f.length();
            }
        }
        return used;
    }

    // ---- One connection ----------------------------------------------------------------------

    private class Session {
        private final Socket socket;
        private InputStream in;
        private OutputStream out;
        private final ByteArrayOutputStream message = new ByteArrayOutputStream();
        private int messageTotal;

        // File transfer of the request that asked for files (state 100).
        private String transferUuid;
        private String transferModule;
        private JsonObject transferAsk;
        private List<String> transferNames;
        private String fileName;
        private String fileMd5;
        private long fileSize;
        private File partFile;
        private OutputStream partOut;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                socket.setSoTimeout(30_000);
                in = socket.getInputStream();
                out = socket.getOutputStream();
                while (true) {
                    byte[] header = readFully(4);
                    ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                    int size = h.getShort() & 0xFFFF;
                    short command = h.getShort();
                    if (size < 4 || size > MAX_FRAME) {
                        sendError(ILLEGAL_MESSAGE);
                        return;
                    }
                    ByteBuffer body = ByteBuffer.wrap(readFully(size - 4)).order(ByteOrder.LITTLE_ENDIAN);
                    if (!dispatch(command, body)) {
                        return;
                    }
                }
            } catch (SocketTimeoutException | EOFException | SocketException e) {
                // Idle for 30 s, or the app closed the connection.
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closePart();
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                sockets.remove(socket);
            }
        }

        private boolean dispatch(short command, ByteBuffer body) throws IOException {
            switch (command) {
                case SERVICE_ASK:
                    send(SERVICE_ANSWER, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(0x01000000).array());
                    return true;
                case HEARTBEAT_ASK:
                    send(HEARTBEAT_ANSWER, new byte[0]);
                    return true;
                case HEARTBEAT_ANSWER:
                    return true;
                case SDK_ASK:
                    return onSdkChunk(body);
                case FILE_LIST_START_ASK:
                    return onFileListStart(body);
                case FILE_START_ASK:
                    return onFileStart(body);
                case FILE_CONTENT:
                    return onFileContent(body);
                case FILE_END_ASK:
                    return onFileEnd();
                case FILE_LIST_END_ASK:
                    return onFileListEnd();
                default:
                    sendError(ILLEGAL_MESSAGE);
                    return false;
            }
        }

        private boolean onSdkChunk(ByteBuffer body) throws IOException {
            if (body.remaining() < 8) {
                sendError(ILLEGAL_MESSAGE);
                return false;
            }
            int total = body.getInt();
            int offset = body.getInt();
            if (offset == 0) {
                message.reset();
                messageTotal = total;
            }
            if (offset != message.size() || total != messageTotal) {
                sendError(ILLEGAL_MESSAGE);
                return false;
            }
            message.write(body.array(), body.position(), body.remaining());
            if (message.size() == messageTotal) {
                String text = new String(message.toByteArray(), StandardCharsets.UTF_8);
                message.reset();
                onRequest(text);
            }
            return true;
        }

        // ---- JSON requests ----

        private void onRequest(String text) throws IOException {
            JsonObject request;
            try {
                request = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                reply(null, null, "kIllegalMessage", null);
                return;
            }
            String uuid = str(request, "uuid");
            String module = str(request, "module");
            JsonElement ask = request.get("ask");
            if (uuid == null || module == null) {
                reply(uuid, module, "kIllegalMessage", null);
                return;
            }
            String denied = checkKey(module, str(request, "key"));
            if (denied != null) {
                reply(uuid, module, denied, null);
                return;
            }
            try {
                handle(uuid, module, ask);
            } catch (RuntimeException e) {
                // A body of the wrong shape.
                reply(uuid, module, "kInvalidParams", null);
            }
        }

        /** Reading modules answer while locked; changing ones need the key. */
        private String checkKey(String module, String key) {
            if ("Get".equals(module) || "GetConfig".equals(module) || "Report".equals(module)) {
                return null;
            }
            synchronized (LcdDevice.this) {
                if (!lockEnabled) {
                    return null;
                }
                if (key == null || key.isEmpty()) {
                    return "kPermissionDenied";
                }
                String expected = md5Hex((lockPassword + ":MagicPlayer").getBytes(StandardCharsets.UTF_8));
                return expected.equalsIgnoreCase(key) ? null : "kPasswordError";
            }
        }

        private void handle(String uuid, String module, JsonElement ask) throws IOException {
            switch (module) {
                case "Get":
                    onGet(uuid, ask.getAsJsonObject());
                    break;
                case "Set":
                    onSet(uuid, ask.getAsJsonObject());
                    break;
                case "GetConfig":
                    onGetConfig(uuid, ask.getAsJsonArray());
                    break;
                case "SetConfig":
                    onSetConfig(uuid, ask.getAsJsonArray());
                    break;
                case "Report":
                    onReport(uuid, ask.getAsJsonObject());
                    break;
                case "PlayTask":
                    onPlayTask(uuid, ask.getAsJsonObject());
                    break;
                case "ScreenParam":
                    onFileRequest(uuid, module, ask.getAsJsonObject(), "paramFile");
                    break;
                case "Upgrade":
                    onFileRequest(uuid, module, ask.getAsJsonObject(), "file");
                    break;
                case "Command":
                    onCommand(uuid, ask.getAsString());
                    break;
                case "KeyEvent":
                    onKeyEvent(uuid, ask.getAsString());
                    break;
                default:
                    reply(uuid, module, "kNotImplemented", null);
            }
        }

        private void onGet(String uuid, JsonObject ask) throws IOException {
            JsonObject data = new JsonObject();
            synchronized (LcdDevice.this) {
                for (JsonElement item : ask.getAsJsonArray("list")) {
                    String name = item.getAsString();
                    JsonElement value = readItem(name);
                    if (value == null) {
                        reply(uuid, "Get", "kInvalidParams", null);
                        return;
                    }
                    data.add(name, value);
                }
            }
            reply(uuid, "Get", "kSuccess", data);
        }

        private JsonElement readItem(String name) {
            switch (name) {
                case "PlayerSettings":
                    return playerSettings.deepCopy();
                case "Time":
                    return currentTime();
                case "ScreenOnOff": {
                    JsonObject plan = new JsonObject();
                    plan.add("ploys", screenOnOff.deepCopy());
                    return plan;
                }
                case "DeviceLock": {
                    JsonObject lock = new JsonObject();
                    lock.addProperty("enable", lockEnabled);
                    return lock;
                }
                default:
                    return null;
            }
        }

        /** The stored time settings with the player's clock read now in its time zone. */
        private JsonObject currentTime() {
            JsonObject now = time.deepCopy();
            now.addProperty("dateTime", clockFormat().format(new Date(System.currentTimeMillis() + clockOffset)));
            return now;
        }

        private SimpleDateFormat clockFormat() {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone(time.getAsJsonObject("timeZone").get("timeZoneId").getAsString()));
            return f;
        }

        private void onSet(String uuid, JsonObject ask) throws IOException {
            synchronized (LcdDevice.this) {
                for (Map.Entry<String, JsonElement> e : ask.entrySet()) {
                    if (!"PlayerSettings".equals(e.getKey()) && !"Time".equals(e.getKey())
                            && !"ScreenOnOff".equals(e.getKey())) {
                        reply(uuid, "Set", "kInvalidParams", null);
                        return;
                    }
                }
                for (Map.Entry<String, JsonElement> e : ask.entrySet()) {
                    JsonObject value = e.getValue().getAsJsonObject();
                    switch (e.getKey()) {
                        case "PlayerSettings":
                            for (Map.Entry<String, JsonElement> field : value.entrySet()) {
                                if (!field.getValue().isJsonNull()) {
                                    playerSettings.add(field.getKey(), field.getValue());
                                }
                            }
                            break;
                        case "Time":
                            applyTime(value);
                            break;
                        default:
                            screenOnOff = value.getAsJsonArray("ploys");
                            break;
                    }
                }
            }
            reply(uuid, "Set", "kSuccess", null);
        }

        private void applyTime(JsonObject value) {
            boolean auto = value.has("auto") && value.get("auto").getAsBoolean();
            time.addProperty("auto", auto);
            for (String key : new String[]{"timeZone", "ntp", "syncInterDevice"}) {
                if (value.has(key) && !value.get(key).isJsonNull()) {
                    time.add(key, value.get(key));
                }
            }
            if (auto) {
                // Synchronised by NTP: the real clock.
                clockOffset = 0;
            } else if (value.has("dateTime") && !value.get("dateTime").isJsonNull()) {
                try {
                    Date set = clockFormat().parse(value.get("dateTime").getAsString());
                    clockOffset = set.getTime() - System.currentTimeMillis();
                } catch (java.text.ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }

        private void onGetConfig(String uuid, JsonArray ask) throws IOException {
            JsonArray data = new JsonArray();
            synchronized (LcdDevice.this) {
                for (JsonElement e : ask) {
                    String get = str(e.getAsJsonObject(), "get");
                    JsonObject item = new JsonObject();
                    item.addProperty("get", get);
                    JsonElement config = null;
                    if ("Time".equals(get)) {
                        config = currentTime();
                    }
                    item.addProperty("result", config != null ? "kSuccess" : "kInvalidParams");
                    if (config != null) {
                        item.add("config", config);
                    }
                    data.add(item);
                }
            }
            reply(uuid, "GetConfig", "kSuccess", data);
        }

        private void onSetConfig(String uuid, JsonArray ask) throws IOException {
            JsonArray data = new JsonArray();
            synchronized (LcdDevice.this) {
                for (JsonElement e : ask) {
                    JsonObject item = e.getAsJsonObject();
                    String set = str(item, "set");
                    JsonObject config = item.getAsJsonObject("config");
                    String result = "kSuccess";
                    if ("Time".equals(set)) {
                        applyTime(config);
                    } else if ("DeviceLock".equals(set)) {
                        boolean enable = config.get("enable").getAsBoolean();
                        String password = str(config, "password");
                        if (enable && (password == null || password.isEmpty())) {
                            result = "kInvalidParams";
                        } else {
                            lockEnabled = enable;
                            lockPassword = enable ? password : null;
                        }
                    } else {
                        result = "kInvalidParams";
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("set", set);
                    answer.addProperty("result", result);
                    data.add(answer);
                }
            }
            reply(uuid, "SetConfig", "kSuccess", data);
        }

        private void onReport(String uuid, JsonObject ask) throws IOException {
            JsonArray events = new JsonArray();
            synchronized (LcdDevice.this) {
                for (JsonElement e : ask.getAsJsonArray("events")) {
                    String name = e.getAsString();
                    JsonObject data = new JsonObject();
                    if ("ScreenInfo".equals(name)) {
                        data.addProperty("screenOn", screenOn);
                        data.addProperty("rotation", rotation);
                        data.addProperty("width", width);
                        data.addProperty("height", height);
                        JsonArray list = new JsonArray();
                        for (int[] d : displays) {
                            JsonObject display = new JsonObject();
                            display.addProperty("displayId", d[0]);
                            display.addProperty("width", d[1]);
                            display.addProperty("height", d[2]);
                            list.add(display);
                        }
                        data.add("displays", list);
                    } else if ("SecurityInfo".equals(name)) {
                        data.addProperty("wifiPasswordSimple", false);
                        data.addProperty("deviceLockEnabled", lockEnabled);
                    } else {
                        continue;
                    }
                    JsonObject event = new JsonObject();
                    event.addProperty("event", name);
                    event.add("data", data);
                    events.add(event);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("events", events);
            reply(uuid, "Report", "kSuccess", reply);
        }

        private void onPlayTask(String uuid, JsonObject ask) throws IOException {
            JsonObject task = ask.getAsJsonObject("playTask");
            if (task == null || !task.has("programs")) {
                reply(uuid, "PlayTask", "kInvalidParams", null);
                return;
            }
            List<String> names = new ArrayList<>();
            long needed = 0;
            JsonArray files = task.has("files") && task.get("files").isJsonArray()
                    ? task.getAsJsonArray("files") : new JsonArray();
            for (JsonElement f : files) {
                JsonObject info = f.getAsJsonObject();
                names.add(str(info, "name"));
                if (getFile(str(info, "name")) == null) {
                    needed += info.get("size").getAsLong();
                }
            }
            synchronized (LcdDevice.this) {
                if (needed > totalSpace - usedSpace()) {
                    reply(uuid, "PlayTask", "kSpaceNotEnough", null);
                    return;
                }
            }
            if (names.isEmpty()) {
                finishPlayTask(uuid, task, names);
                return;
            }
            expectFiles(uuid, "PlayTask", task, names);
            reply(uuid, "PlayTask", "kSuccess", state(100));
        }

        private void finishPlayTask(String uuid, JsonObject task, List<String> names) throws IOException {
            for (String name : names) {
                if (getFile(name) == null) {
                    reply(uuid, "PlayTask", "kUpdatePlayTaskFailed", null);
                    return;
                }
            }
            synchronized (LcdDevice.this) {
                playTask = task;
            }
            reply(uuid, "PlayTask", "kSuccess", state(102));
            reply(uuid, "PlayTask", "kSuccess", state(200));
        }

        private void onFileRequest(String uuid, String module, JsonObject ask, String field) throws IOException {
            JsonObject info = ask.getAsJsonObject(field);
            if (info == null || str(info, "name") == null) {
                reply(uuid, module, "kInvalidParams", null);
                return;
            }
            expectFiles(uuid, module, ask, Collections.singletonList(str(info, "name")));
            reply(uuid, module, "kSuccess", state(100));
        }

        private void expectFiles(String uuid, String module, JsonObject ask, List<String> names) {
            transferUuid = uuid;
            transferModule = module;
            transferAsk = ask;
            transferNames = names;
        }

        private void onCommand(String uuid, String command) throws IOException {
            synchronized (LcdDevice.this) {
                commands.add(command);
            }
            reply(uuid, "Command", "kSuccess", null);
        }

        private void onKeyEvent(String uuid, String key) throws IOException {
            if (!KEYS.contains(key)) {
                reply(uuid, "KeyEvent", "kInvalidParams", null);
                return;
            }
            synchronized (LcdDevice.this) {
                keyEvents.add(key);
                switch (key) {
                    case "Power":
                        screenOn = !screenOn;
                        break;
                    case "Mute":
                        volume = 0;
                        break;
                    case "VolumeUp":
                        volume = Math.min(100, volume + 10);
                        break;
                    case "VolumeDown":
                        volume = Math.max(0, volume - 10);
                        break;
                    default:
                        break;
                }
            }
            reply(uuid, "KeyEvent", "kSuccess", null);
        }

        // ---- File transfer ----

        private boolean onFileListStart(ByteBuffer body) throws IOException {
            body.getShort();
            body.getLong();
            String password = cString(body);
            // The list belongs to the request that asked for files; its uuid is the password.
            short status = (short) (password.equals(transferUuid) ? OK : ILLEGAL_OPERATE);
            sendStatus(FILE_LIST_START_ANSWER, status);
            return true;
        }

        private boolean onFileStart(ByteBuffer body) throws IOException {
            if (transferUuid == null) {
                sendStatus(FILE_START_ANSWER, (short) ILLEGAL_OPERATE);
                return true;
            }
            fileMd5 = cString(body);
            fileSize = body.getLong();
            body.getShort();
            fileName = cString(body);
            File done = new File(filesDir, fileName);
            if (done.isFile() && done.length() == fileSize && fileMd5.equalsIgnoreCase(md5Hex(done))) {
                // Already held: the app moves on to the next file.
                sendStatus(FILE_START_ANSWER, (short) OK);
                return true;
            }
            partFile = new File(partialDir, fileMd5);
            long offset = partFile.isFile() && partFile.length() <= fileSize ? partFile.length() : 0;
            partOut = new FileOutputStream(partFile, offset > 0);
            ByteBuffer resume = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
            resume.putShort((short) OK).putLong(offset);
            send(FILE_RESUME, resume.array());
            return true;
        }

        private boolean onFileContent(ByteBuffer body) throws IOException {
            if (partOut == null) {
                sendError(ILLEGAL_MESSAGE);
                return false;
            }
            int n = body.remaining();
            synchronized (LcdDevice.this) {
                long kept = n;
                boolean cut = false;
                if (dropAfter >= 0) {
                    kept = Math.min(n, dropAfter);
                    dropAfter -= kept;
                    cut = dropAfter == 0;
                }
                Long sum = receivedBytes.get(fileName);
                receivedBytes.put(fileName, (sum == null ? 0 : sum) + kept);
                partOut.write(body.array(), body.position(), (int) kept);
                if (cut) {
                    // The link is cut here; what arrived stays for a later resume.
                    dropAfter = -1;
                    closePart();
                    return false;
                }
            }
            return true;
        }

        private boolean onFileEnd() throws IOException {
            if (partOut == null) {
                sendError(ILLEGAL_MESSAGE);
                return false;
            }
            closePart();
            boolean whole = partFile.length() == fileSize && fileMd5.equalsIgnoreCase(md5Hex(partFile));
            File done = new File(filesDir, fileName);
            if (whole && (done.delete() || !done.exists()) && partFile.renameTo(done)) {
                sendStatus(FILE_START_ANSWER, (short) OK);
            } else {
                partFile.delete();
                sendStatus(FILE_START_ANSWER, (short) FILE_RECEIVE_FAILED);
            }
            return true;
        }

        private boolean onFileListEnd() throws IOException {
            if (transferUuid == null) {
                sendStatus(FILE_LIST_END_ANSWER, (short) ILLEGAL_OPERATE);
                return true;
            }
            sendStatus(FILE_LIST_END_ANSWER, (short) OK);
            String uuid = transferUuid;
            String module = transferModule;
            JsonObject ask = transferAsk;
            List<String> names = transferNames;
            transferUuid = null;
            if ("PlayTask".equals(module)) {
                finishPlayTask(uuid, ask, names);
                return true;
            }
            String name = names.get(0);
            if (getFile(name) == null) {
                reply(uuid, module, "kFileReceiveFailed", null);
                return true;
            }
            synchronized (LcdDevice.this) {
                ("Upgrade".equals(module) ? upgradeFiles : screenParamFiles).add(name);
            }
            reply(uuid, module, "kSuccess", state(102));
            return true;
        }

        private void closePart() {
            if (partOut != null) {
                try {
                    partOut.close();
                } catch (IOException ignored) {
                }
                partOut = null;
            }
        }

        // ---- Frames out ----

        private void reply(String uuid, String module, String result, JsonElement data) throws IOException {
            JsonObject message = new JsonObject();
            message.addProperty("uuid", uuid);
            message.addProperty("module", module);
            JsonObject reply = new JsonObject();
            reply.addProperty("result", result);
            reply.add("data", data == null ? JsonNull.INSTANCE : data);
            message.add("reply", reply);
            byte[] bytes = gson.toJson(message).getBytes(StandardCharsets.UTF_8);
            for (int offset = 0; offset < bytes.length || offset == 0; offset += MAX_CHUNK) {
                int len = Math.min(MAX_CHUNK, bytes.length - offset);
                ByteBuffer chunk = ByteBuffer.allocate(8 + len).order(ByteOrder.LITTLE_ENDIAN);
                chunk.putInt(bytes.length).putInt(offset).put(bytes, offset, len);
                send(SDK_ANSWER, chunk.array());
            }
        }

        private void sendStatus(short command, short status) throws IOException {
            send(command, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(status).array());
        }

        private void sendError(int code) throws IOException {
            sendStatus(ERROR, (short) code);
        }

        private void send(short command, byte[] body) throws IOException {
            ByteBuffer frame = ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            frame.putShort((short) (4 + body.length)).putShort(command).put(body);
            synchronized (this) {
                out.write(frame.array());
                out.flush();
            }
        }

        private byte[] readFully(int n) throws IOException {
            byte[] buf = new byte[n];
            int got = 0;
            while (got < n) {
                int r = in.read(buf, got, n - got);
                if (r < 0) {
                    throw new EOFException();
                }
                got += r;
            }
            return buf;
        }
    }

    // ---- Helpers -----------------------------------------------------------------------------

    private static JsonObject state(int state) {
        JsonObject data = new JsonObject();
        data.addProperty("state", state);
        return data;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String cString(ByteBuffer buffer) {
        int start = buffer.position();
        int end = start;
        while (end < buffer.limit() && buffer.get(end) != 0) {
            end++;
        }
        String s = new String(buffer.array(), start, end - start, StandardCharsets.UTF_8);
        buffer.position(Math.min(end + 1, buffer.limit()));
        return s;
    }

    static String md5Hex(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
