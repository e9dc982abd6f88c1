/*
 * Converts an in-memory tree of display nodes (task, programs, areas and sub-screens, widgets)
 * into the transmit-side play task model. Along the way it turns colors into hex strings, seconds
 * into milliseconds and schedule settings into formatted strings. Every local file the task needs,
 * such as background images and music, re-encoded images, rendered text pages, videos and fonts,
 * is collected as a FileInfo named by its MD5 and listed in the task's files. The files list,
 * errorCode and outputDir are instance state reset by each convertInDir call, so one converter
 * must not run two conversions at once. Missing or undecodable media are recorded in errorCode
 * rather than thrown, and the conversion carries on.
 */
package app.display.text;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;

import util.FileUtil;
import util.MediaUtil;
import util.PathUtil;

import cn.fenvinor.lcd.display.model.AreaNode;
import cn.fenvinor.lcd.display.model.ClockNode;
import cn.fenvinor.lcd.display.model.EWatchNode;
import cn.fenvinor.lcd.display.model.HdmiInNode;
import cn.fenvinor.lcd.display.model.HtmlNode;
import cn.fenvinor.lcd.display.model.ImageNode;
import cn.fenvinor.lcd.display.model.LiveStreamNode;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;
import cn.fenvinor.lcd.display.model.QrCodeNode;
import cn.fenvinor.lcd.display.model.ScreenNode;
import cn.fenvinor.lcd.display.model.TextNode;
import cn.fenvinor.lcd.display.model.TimerNode;
import cn.fenvinor.lcd.display.model.VideoNode;
import cn.fenvinor.lcd.display.model.WeatherNode;
import cn.fenvinor.lcd.display.model.WidgetNode;
import cn.fenvinor.lcd.transmit.model.FileInfo;
import cn.fenvinor.lcd.transmit.model.playtask.Area;
import cn.fenvinor.lcd.transmit.model.playtask.Border;
import cn.fenvinor.lcd.transmit.model.playtask.ButtonAttrs;
import cn.fenvinor.lcd.transmit.model.playtask.Clock;
import cn.fenvinor.lcd.transmit.model.playtask.ClockFormat;
import cn.fenvinor.lcd.transmit.model.playtask.EWatch;
import cn.fenvinor.lcd.transmit.model.playtask.Effect;
import cn.fenvinor.lcd.transmit.model.playtask.FontStyle;
import cn.fenvinor.lcd.transmit.model.playtask.HRectF;
import cn.fenvinor.lcd.transmit.model.playtask.HdmiIn;
import cn.fenvinor.lcd.transmit.model.playtask.Html;
import cn.fenvinor.lcd.transmit.model.playtask.Image;
import cn.fenvinor.lcd.transmit.model.playtask.Interaction;
import cn.fenvinor.lcd.transmit.model.playtask.LiveStream;
import cn.fenvinor.lcd.transmit.model.playtask.PlayControl;
import cn.fenvinor.lcd.transmit.model.playtask.PlayTask;
import cn.fenvinor.lcd.transmit.model.playtask.Program;
import cn.fenvinor.lcd.transmit.model.playtask.QrCode;
import cn.fenvinor.lcd.transmit.model.playtask.Rect;
import cn.fenvinor.lcd.transmit.model.playtask.Size;
import cn.fenvinor.lcd.transmit.model.playtask.SubScreen;
import cn.fenvinor.lcd.transmit.model.playtask.Text;
import cn.fenvinor.lcd.transmit.model.playtask.Timer;
import cn.fenvinor.lcd.transmit.model.playtask.Video;
import cn.fenvinor.lcd.transmit.model.playtask.Weather;
import cn.fenvinor.lcd.transmit.model.playtask.Widget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 节目单对象转换封装，作用：
 * <ul>
 *   <li>剔除不必要属性，减小JSON体积</li>
 *   <li>将本地文件登记为以MD5命名的统一资源文件</li>
 * </ul>
 */
public class PlayTaskConverter {

    /**
     * Error codes set during a conversion; a later failure overwrites an earlier one, so only the
     * last failure is reported, and ERROR_NONE remains only if nothing failed.
     */
    private static final int ERROR_NONE = 0;
    private static final int ERROR_IMAGE_NOT_EXIST = 1;
    private static final int ERROR_VIDEO_NOT_EXIST = 2;
    private static final int ERROR_DECODE_IMAGE_FAILED = 3;

    /**
     * Registry of resource files for the current conversion, appended in the order they are met;
     * resolveFileName also searches it by path so a font is listed once.
     */
    private List<FileInfo> files;
    private int errorCode;
    /**
     * Directory where re-encoded images and rendered text pages are written; it must be set before
     * any program is converted.
     */
    private File outputDir;

    /**
     * Only meaningful after a conversion; it is reset to ERROR_NONE at the start of each one.
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Before any conversion the field holds its default 0, so this also returns true then.
     */
    public boolean isSuccess() {
        return errorCode == ERROR_NONE;
    }

    /**
     * Same as convertInDir with clearing enabled, so any earlier output in the directory is
     * deleted first.
     */
    public PlayTask convert(PlayTaskNode root, String outDir) {
        return convertInDir(root, outDir, true);
    }

    /**
     * With clearDir false, existing files stay, and createUniqueFile then picks numbered names
     * that do not collide with them.
     */
    public PlayTask convertInDir(PlayTaskNode root, String outDir, boolean clearDir) {
        errorCode = ERROR_NONE;
        // A fresh registry per call keeps files from a previous task out of this one.
        files = new ArrayList<>();
        if (clearDir) {
            FileUtil.clearDirectory(outDir);
        }
        // Image re-encoding and text rendering below write into this directory, so it is assigned
        // before programs are converted.
        outputDir = new File(outDir);

        PlayTask task = new PlayTask();
        task.name = root.getName();
        task.uuid = root.getUuid();
        // The timestamp is always 0 and clearOld always true for tasks built here.
        task.timestamp = 0L;
        task.clearOld = true;
        task.programs = new ArrayList<>();
        for (int i = 0; i < root.childCount(); i++) {
            Program p = convertProgram(root.getChild(i));
            task.programs.add(p);
        }
        // Gives the task its own list instead of the converter's registry.
        task.files = new ArrayList<FileInfo>(files);

        for (int i = 0; i < files.size(); i++) {
            Log.d("PlayTaskConverter", "res file: " + files.get(i).name);
        }
        return task;
    }

    private Program convertProgram(ProgramNode p) {
        Program program = new Program();
        program.name = p.getName();
        program.uuid = p.getUuid();
        program.action = "add";

        // 背景
        String bgImage = p.getBackgroundImage();
        // An image takes precedence over the color. If the image file is missing, registerFile
        // returns null and the background becomes null rather than falling back to the color.
        if (bgImage != null) {
            program.background = registerFile(bgImage, 1);
        } else {
            program.background = toHexColor(p.getBackgroundColor());
        }

        //节目音乐
        program.bgm = registerFile(p.getBackgroundMusic(), 3);

        //节目时长
        if (p.isPlayByDuration()) {
            // The node holds seconds and the model holds milliseconds, e.g. 15 becomes 15000; 0 is
            // written when the program is not timed by duration.
            program.duration = p.getDuration() * 1000;
        } else {
            program.duration = 0;
        }

        // 节目时间
        program.playControl = convertPlayControl(p);
        // Areas are converted in child order, and each one registers the files its widgets need as
        // a side effect.
        program.areas = new ArrayList<>();
        for (int i = 0; i < p.childCount(); i++) {
            Area pa = convertArea(p.getChild(i));
            program.areas.add(pa);
        }
        // 分屏
        List<ScreenNode> subScreens = p.getSubScreens();
        // multiDisplay stays null, not an empty list, when there are no sub-screens.
        if (subScreens !=  null && !subScreens.isEmpty()) {
            program.multiDisplay = new ArrayList<>();
            for (int i = 0; i < subScreens.size(); i++) {
                SubScreen sub = convertSubScreen(subScreens.get(i));
                program.multiDisplay.add(sub);
            }
        }
        return program;
    }

    /**
     * Sub-screen areas go through the same convertArea as main-screen areas, so their files land
     * in the same registry.
     */
    private SubScreen convertSubScreen(ScreenNode s) {
        SubScreen subScreen = new SubScreen();
        subScreen.displayId = s.getDisplayId();
        subScreen.size = new Size(s.getWidth(), s.getHeight());

        subScreen.areas = new ArrayList<>();
        for (int i = 0; i < s.childCount(); i++) {
            Area area = convertArea(s.getChild(i));
            subScreen.areas.add(area);
        }

        return subScreen;
    }

    private Area convertArea(AreaNode a) {
        Area area = new Area();
        area.name = a.getName();
        area.uuid = a.getUuid();
        area.action = "add";
        area.frame = new Rect(a.getX(), a.getY(), a.getWidth(), a.getHeight());
        area.motion = a.getMotion();
        area.carousel = a.getCarousel();
        area.widgets = new ArrayList<>();
        // 类型11为按钮
        if (a.getType() == 11) {
            area.border = new Border();
            area.border.strokeColor = toHexColor(a.getStrokeColor());
            area.border.strokeWidth = a.getStrokeWidth();
            area.border.cornerRadius = a.getCornerRadius();
            area.background = toHexColor(a.getBgColor());

            area.asButton = new ButtonAttrs();
            area.asButton.text = a.getText();
            area.asButton.fontStyle = new FontStyle();
            area.asButton.fontStyle.fontSize = a.getFontSize();
            area.asButton.fontStyle.color = toHexColor(a.getColor());
            area.asButton.fontStyle.bgColor = toHexColor(a.getBgColor());

            area.asButton.onClick = new Interaction();
            area.asButton.onClick.changeItems = new ArrayList<>();
            Interaction.ChangeItem item = new Interaction.ChangeItem();
            item.area = a.getAreaUuid();
            // Position and url are copied only when present, otherwise the item keeps its own
            // defaults.
            if (a.getPosition() != null) {
                item.position = a.getPosition();
            }
            if (a.getUrl() != null) {
                item.url = a.getUrl();
            }
            area.asButton.onClick.changeItems.add(item);
        } else {
            area.background = toHexColor(a.getBackgroundColor());
        }
        // Types 1 and 2 are single image groups. When they carry a split rect, every widget gets
        // its own HRectF copied field by field from that rect.
        boolean isSingleImageGroup = a.getType() == 1
                || a.getType() == 2;
        boolean isSplitImageGroup = isSingleImageGroup && a.getSplitRect() != null;
        for (int i = 0; i < a.childCount(); i++) {
            Widget pw = convertWidget(a.getChild(i), a);
            // Null comes only from unknown node types. A widget whose media is missing is still
            // added, with null content.
            if (pw != null) {
                if (isSplitImageGroup) {
                    pw.scaleRect = new HRectF();
                    pw.scaleRect.left = a.getSplitRect().left;
                    pw.scaleRect.right = a.getSplitRect().right;
                    pw.scaleRect.top = a.getSplitRect().top;
                    pw.scaleRect.bottom = a.getSplitRect().bottom;
                }
                area.widgets.add(pw);
            }
        }
        return area;
    }

    /**
     * Each schedule part is filled only when its flag is set, so an unscheduled program gets a
     * PlayControl with all parts left unset.
     */
    private PlayControl convertPlayControl(ProgramNode p) {
        PlayControl control = new PlayControl();
        if (p.isPlayByDate()) {
            // Dates are epoch milliseconds formatted in the device's default time zone.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            control.byDate = new PlayControl.DateRange();
            control.byDate.startDate = f.format(new Date(p.getStartDate()));
            control.byDate.endDate = f.format(new Date(p.getEndDate()));
        }
        if (p.isPlayByTime()) {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.US);
            // Times are seconds of the day formatted in UTC so no zone offset shifts them. For
            // example, 30600 becomes 30600000 ms, which formats as "08:30:00".
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            control.byTime = new PlayControl.TimeRange();
            control.byTime.startTime = f.format(new Date(p.getStartTime() * 1000));
            control.byTime.endTime = f.format(new Date(p.getEndTime() * 1000));
        }
        if (p.isPlayByWeek()) {
            // Days are added in Monday-to-Sunday order using these exact abbreviations; if the
            // week flag is set but no day is, the list is empty.
            control.byWeek = new ArrayList<>();
            if (p.isPlayOnMonday()) {
                control.byWeek.add("Mon");
            }
            if (p.isPlayOnTuesday()) {
                control.byWeek.add("Tues");
            }
            if (p.isPlayOnWednesday()) {
                control.byWeek.add("Wed");
            }
            if (p.isPlayOnThursday()) {
                control.byWeek.add("Thur");
            }
            if (p.isPlayOnFriday()) {
                control.byWeek.add("Fri");
            }
            if (p.isPlayOnSaturday()) {
                control.byWeek.add("Sat");
            }
            if (p.isPlayOnSunday()) {
                control.byWeek.add("Sun");
            }
        }
        return control;
    }

    /**
     * Dispatches on the node's runtime class and fills type and content together; an unmatched
     * class is logged and yields null.
     */
    private Widget convertWidget(WidgetNode w, AreaNode a) {
        Widget widget = new Widget();
        widget.name = w.getName();
        widget.uuid = w.getUuid();
        widget.action = "add";
        if (w instanceof ImageNode) {
            widget.type = "Image";
            if (a.getType() == 1) {
                // For a type 1 area with a split rect and a nonzero soft image size, the image is
                // scaled to that soft size; every other image is scaled to the area size.
                if (a.getSplitRect() != null && a.getSoftImageWidth() != 0 && a.getSoftImageHeight() != 0) {
                    widget.content = convertImage((ImageNode) w, a.getSoftImageWidth(), a.getSoftImageHeight());
                } else {
                    widget.content = convertImage((ImageNode) w, a.getWidth(), a.getHeight());
                }
            } else {
                widget.content = convertImage((ImageNode) w, a.getWidth(), a.getHeight());
            }
        } else if (w instanceof VideoNode) {
            widget.type = "Video";
            widget.content = convertVideo((VideoNode) w);
        } else if (w instanceof TextNode) {
            widget.type = "Text";
            widget.content = convertText((TextNode) w, a);
        } else if (w instanceof ClockNode) {
            widget.type = "Clock";
            widget.content = convertClock((ClockNode) w);
        } else if (w instanceof EWatchNode) {
            widget.type = "EWatch";
            widget.content = convertEWatch((EWatchNode) w);
        } else if (w instanceof HtmlNode) {
            widget.type = "Html";
            widget.content = convertHtml((HtmlNode) w);
        } else if (w instanceof WeatherNode) {
            widget.type = "Weather";
            widget.content = convertWeather((WeatherNode) w);
        } else if (w instanceof TimerNode) {
            widget.type = "Timer";
            widget.content = convertTimer((TimerNode) w);
        } else if (w instanceof QrCodeNode) {
            widget.type = "QrCode";
            widget.content = convertQrCode((QrCodeNode) w);
        } else if (w instanceof LiveStreamNode) {
            widget.type = "LiveStream";
            widget.content = convertLiveStream((LiveStreamNode) w);
        } else if (w instanceof HdmiInNode) {
            widget.type = "HdmiIn";
            widget.content = convertHdmiIn((HdmiInNode) w);
        } else {
            Log.w("PlayTaskConverter", "convertWidget: unknown widget!");
            return null;
        }
        return widget;
    }

    /**
     * Font names pass through resolveFileName, so a resource font is registered as a file and
     * referenced by its MD5 name.
     */
    private Clock convertClock(ClockNode c) {
        Clock clock = new Clock();
        clock.fontName = resolveFileName(c.getFontName());
        clock.textSize = c.getTextSize();
        clock.spacing = c.getSpacing();

        clock.textColor = toHexColor(c.getTextColor());
        clock.fixedTextColor = toHexColor(c.getFixedTextColor());
        clock.dateColor = toHexColor(c.getDateColor());
        clock.timeColor = toHexColor(c.getTimeColor());
        clock.weekColor = toHexColor(c.getWeekColor());
        clock.lunarColor = toHexColor(c.getLunarColor());

        clock.timeZone = c.getTimeZone();
        clock.timeAdjust = c.getTimeAdjust();
        clock.multiLine = c.isMultiLine();
        clock.fixedText = c.getFixedText();
        clock.show = c.getShowItems();
        clock.format = new ClockFormat();
        clock.format.dateFormat = c.getDateFormat();
        clock.format.timeFormat = c.getTimeFormat();
        clock.format.weekFormat = c.getWeekFormat();
        clock.format.customWeek = c.getCustomWeek();
        // Seconds to milliseconds, as for every widget duration in this file except video.
        clock.duration = c.getDuration() * 1000;
        return clock;
    }

    // 颜色值转换为 #AARRGGBB 格式
    private String toHexColor(int color) {
        // Alpha comes first, e.g. 0xFF336699 becomes "#FF336699" and 0 becomes "#00000000";
        // Locale.US keeps the hex digits ASCII.
        return String.format(Locale.US, "#%02X%02X%02X%02X", Color.alpha(color),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    private EWatch convertEWatch(EWatchNode w) {
        EWatch eWatch = new EWatch();
        eWatch.textSize = w.getTextSize();
        eWatch.textColor = toHexColor(w.getTextColor());
        eWatch.strokeColor = toHexColor(w.getStrokeColor());
        eWatch.baseColor = toHexColor(w.getBaseColor());
        // The second hand is shown only when the style equals 1; any other style hides it.
        eWatch.showSecond = w.getStyle() == 1;
        eWatch.alignment = toAlignmentString(w.getAlignment());
        eWatch.padding = w.getPadding();
        eWatch.duration = w.getDuration() * 1000;
        return eWatch;
    }

    // 水平/垂直对齐方式转换为文本
    // 水平(alignment & 0xFF), 左：01, 居中：03, 右：02
    // 垂直(alignment & 0xFF00): 上：0x100, 居中：0x300, 下：0x200
    private String toAlignmentString(int alignment) {
        // Vertical comes first, then horizontal, joined by "|". For example, 0x0201 gives
        // "bottom|left", 0x0303 gives just "center" because both parts match, 0x0003 gives
        // "center", and values matching neither table give "".
        String hor = null;
        switch (alignment & 0xFF) {
            case 0x01: {
                hor = "left";
                break;
            }
            case 0x03: {
                hor = "center";
                break;
            }
            case 0x02: {
                hor = "right";
                break;
            }
        }

        String vert = null;
        switch (alignment & 0xFF00) {
            case 0x100: {
                vert = "top";
                break;
            }
            case 0x300: {
                vert = "center";
                break;
            }
            case 0x200: {
                vert = "bottom";
                break;
            }
        }
        String align = "";
        if (vert != null) {
            align += vert;
        }
        if (hor != null && !hor.equals(vert)) {
            if (align.length() > 0) {
                align += "|";
            }
            align += hor;
        }

        return align;
    }

    private Html convertHtml(HtmlNode w) {
        Html html = new Html();
        html.url = w.getUrl();
        html.autoRefresh = w.isAutoRefresh();
        // The refresh interval is also converted from seconds to milliseconds.
        html.refreshInterval = w.getRefreshInterval() * 1000;
        html.duration = w.getDuration() * 1000;
        return html;
    }

    private QrCode convertQrCode(QrCodeNode w) {
        QrCode qrCode = new QrCode();
        qrCode.content = w.getContent();
        qrCode.color = toHexColor(w.getColor());
        qrCode.bgColor = toHexColor(w.getBgColor());
        qrCode.ecl = w.getEcl();
        qrCode.margin = w.getMargin();
        qrCode.duration = w.getDuration() * 1000;
        return qrCode;
    }

    /**
     * Both font styles share the node's font name and size and differ only in color. The second
     * resolveFileName call finds the entry the first one registered, if that registration
     * succeeded.
     */
    private Timer convertTimer(TimerNode w) {
        Timer timer = new Timer();
        timer.targetTime = w.getTargetTime();
        timer.mode = w.getTimeMode();
        timer.format = w.getFormat();

        timer.fontStyle = new FontStyle();
        timer.fontStyle.fontName = resolveFileName(w.getFontName());
        timer.fontStyle.fontSize = w.getFontSize();
        timer.fontStyle.color = toHexColor(w.getTextColor());

        timer.timeFontStyle = new FontStyle();
        timer.timeFontStyle.fontName = resolveFileName(w.getFontName());
        timer.timeFontStyle.fontSize = w.getFontSize();
        timer.timeFontStyle.color = toHexColor(w.getTimeColor());
        timer.duration = w.getDuration() * 1000;
        return timer;
    }

    private Weather convertWeather(WeatherNode w) {
        Weather weather = new Weather();
        weather.style = w.getStyle();
        weather.cityCode = w.getCityCode();
        weather.cityName = w.getCityAlias();
        weather.show = w.getShowItems();
        weather.tmpUnit = w.getTemperatureUnit();
        weather.multiLine = w.isMultiLine();
        weather.spacing = w.getSpacing();

        weather.fontStyle = new FontStyle();
        weather.fontStyle.fontName = resolveFileName(w.getFontName());
        weather.fontStyle.fontSize = w.getFontSize();
        weather.fontStyle.color = toHexColor(w.getTextColor());

        weather.language = w.getLanguage();
        weather.strings = new Weather.LocalStrings();
        // String slots 1 to 5 map, in order, to the local strings the weather widget shows.
        weather.strings.waitingData = w.getString(1);
        weather.strings.unknown = w.getString(2);
        weather.strings.temperatureRange = w.getString(3);
        weather.strings.humidity = w.getString(4);
        weather.strings.airQuality = w.getString(5);
        weather.duration = w.getDuration() * 1000;
        return weather;
    }

    private Text convertText(TextNode w, AreaNode a) {
        Text text = new Text();
        // The text is drawn into PNG pages sized to the area. text.files holds the registered MD5
        // names, not local paths.
        text.files = renderTextImages(w, a.getWidth(), a.getHeight(), outputDir);
        text.displayTime = w.getDisplayTime() * 1000;
        text.effect = new Effect();
        text.effect.effectType = w.getEffectType();
        text.effect.effectTime = w.getEnterTime() * 1000;
        text.effect.speed = w.getMoveSpeed();
        text.effect.clearScreen = w.isClearScreen();
        text.effect.endToEnd = w.isEndToEnd();
        return text;
    }

    private LiveStream convertLiveStream(LiveStreamNode w) {
        LiveStream stream = new LiveStream();
        stream.url = w.getUrl();
        stream.duration = w.getDuration() * 1000;
        return stream;
    }

    /**
     * GIFs and originals are registered as they are. Other images are decoded scaled to the target
     * box and re-encoded as PNG into the output directory, so the transferred file matches the
     * display size.
     */
    private Image convertImage(ImageNode w, int areaWidth, int areaHeight) {
        String path = w.getImagePath();
        if (!FileUtil.isFileExist(path)) {
            // The widget keeps null content and the conversion continues; only errorCode records
            // the problem.
            errorCode = ERROR_IMAGE_NOT_EXIST;
            return null;
        }
        if (!w.isGif() && !w.isOriginal()) {
            //decode bitmap
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(path, areaWidth, areaHeight, w.isKeepAspectRatio());
            if (bitmap == null) {
                //图片源文件已确认存在, 此处decode失败基本为源文件损坏
                errorCode = ERROR_DECODE_IMAGE_FAILED;
                return null;
            }
            //compress bitmap
            File file = createUniqueFile(new File(path).getName());
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The path is switched only after a successful write; on an IOException the source
                // file is registered instead.
                path = file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Image image = new Image();
        // If the MD5 cannot be computed, registerFile returns null and the image reference is
        // null.
        image.image = registerFile(path, 1);
        image.keepAspectRatio = w.isKeepAspectRatio();

        image.duration = w.getDuration() * 1000;

        image.effect = new Effect();
        image.effect.effectType = w.getEffectType();
        image.effect.effectTime = w.getEnterTime() * 1000;
        image.effect.clearScreen = w.isClearLastImage();
        return image;
    }

    /**
     * Duration is read from the media file itself, not from the node.
     */
    private Video convertVideo(VideoNode w) {
        String path = w.getVideoPath();
        if (!FileUtil.isFileExist(path)) {
            errorCode = ERROR_VIDEO_NOT_EXIST;
            return null;
        }
        Video video = new Video();
        video.video = registerFile(path, 2);
        video.keepAspectRatio = w.isKeepAspectRatio();
        video.duration = MediaUtil.getDuration(path);
        return video;
    }

    // 在输出目录中生成不重名的文件：前缀 + 序号 + 后缀
    private File createUniqueFile(String fileName) {
        // Tries prefix plus 0, 1, 2 and so on until a name is free, e.g. "a.png" tries a0.png,
        // then a1.png. A name without a dot, like "clip", becomes clip0. The null check forces at
        // least one pass. The file is only named here, not created.
        int pos = fileName.lastIndexOf(".");
        File file = null;
        String suffix = "";
        String prefix = fileName;
        if (pos != -1) {
            prefix = fileName.substring(0, pos);
            suffix = fileName.substring(pos);
        }
        for (int i = 0; file == null || file.exists(); i++) {
            file = new File(outputDir, prefix + i + suffix);
        }
        return file;
    }

    // return null if file not exists
    private String registerFile(String path, int type) {
        // There is no duplicate check, so registering one path twice adds two entries with the
        // same name. The type codes used in this file are 1 for images, 2 for video, 3 for music
        // and 5 for fonts.
        FileInfo fileInfo = createFileInfo(path, type);
        if (fileInfo == null) {
            return null;
        }
        files.add(fileInfo);
        return fileInfo.name;
    }

    // 资源路径转换为本地文件并登记，返回资源文件名；非资源路径原样返回
    private String resolveFileName(String file) {
        // Resource paths are mapped to a local file and registered once per path. If registration
        // fails, the local path is returned instead of a name. Non-resource values come back
        // unchanged.
        if (PathUtil.isResourcePath(file)) {
            file = PathUtil.toLocalPath(file);
            // already added?
            for (int i = 0; i < files.size(); i++) {
                FileInfo next = files.get(i);
                if (file.equals(next.path)) {
                    return next.name;
                }
            }
            FileInfo info = createFileInfo(file, 5);
            if (info != null) {
                files.add(info);
                file = info.name;
            }
        }
        return file;
    }

    /**
     * Static and free of converter state, so it can be used outside a conversion. It returns null,
     * with a log line, for a null path, a missing file or a failed MD5.
     */
    public static FileInfo createFileInfo(String filePath, int type) {
        if (filePath == null) {
            Log.w("PlayTaskConverter", "createFileInfo: illegal params: filePath == null!");
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Log.w("PlayTaskConverter", "createFileInfo: file not exists: " + filePath);
            return null;
        }
        String md5 = Md5Utils.md5File(file);
        if (md5 == null) {
            Log.w("PlayTaskConverter", "createFileInfo: get md5 failed: " + filePath);
            return null;
        }
        FileInfo info = new FileInfo();
        info.type = type;
        // The MD5 replaces the base name while keeping the extension, so files with the same
        // content get the same name.
        info.name = replaceBaseName(file.getName(), md5);
        info.path = filePath;
        info.size = file.length();
        info.md5 = md5;
        return info;
    }

    /**
     * For example, "logo.PNG" with base "abc" gives "abc.PNG". "data" and "name." both give just
     * "abc", because a trailing dot has no extension after it.
     */
    private static String replaceBaseName(String fileName, String baseName) {
        int pos = fileName.lastIndexOf(".");
        if (pos != -1 && pos < fileName.length() - 1) {
            return baseName + "." + fileName.substring(pos + 1);
        }
        return baseName;
    }

    private List<String> renderTextImages(TextNode w, int areaWidth, int areaHeight, File outDir) {
        // If the directory cannot be created, the text widget gets an empty page list; errorCode
        // is not changed.
        if (!outDir.exists() && !outDir.mkdirs()) {
            Log.w("PlayTaskConverter", "prepareText:: make dir failed!");
            return new ArrayList<>();
        }
        ImageSizeInfo.Builder builder = ImageSizes.createBuilder(w);
        builder.width = areaWidth;
        builder.height = areaHeight;
        builder.maxLines = -1;

        ArrayList<String> files = new ArrayList<>();
        // A random base keeps pages of different text widgets from overwriting each other; pages
        // are named base plus index plus ".png".
        String baseName = UUID.randomUUID().toString();
        // The list is returned once render returns, holding the pages the callback registered up
        // to then, in callback order.
        ImageSizeInfo.render(builder, (bitmap, index) -> saveTextBitmap(outDir, baseName, files, bitmap, index));
        return files;
    }

    /**
     * Writes one rendered page and registers it. Any failure is printed and that page is left out
     * of the list, without setting errorCode.
     */
    private void saveTextBitmap(File outDir, String baseName, ArrayList files, Bitmap bmp, int index) {
        File file = new File(outDir, baseName + index + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The logged elapsed time covers both the PNG compression and the MD5 registration.
            long time = SystemClock.elapsedRealtime();
            // PNG is a lossless format, the compression factor is ignored
            bmp.compress(Bitmap.CompressFormat.PNG, 0, out);
            String name = registerFile(file.getAbsolutePath(), 1);
            if (name != null) {
                files.add(name);
            }
            Log.d("PlayTaskConverter", "drawTextImages: finish >>> "
                    + index + ", compress elapse: " + (SystemClock.elapsedRealtime() - time));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HdmiIn convertHdmiIn(HdmiInNode w) {
        HdmiIn hdmiIn = new HdmiIn();
        // The node stores quarter turns, e.g. 3 becomes 270 degrees.
        hdmiIn.rotation = w.getRotation() * 90;
        hdmiIn.hideNoSignal = w.isHideNoSignal();
        hdmiIn.duration = w.getDuration() * 1000;
        return hdmiIn;
    }
}
