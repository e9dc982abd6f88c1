/*
 * Describes one card model parsed from a JSON object: id, name, pixel count, maximum size,
 * communication channels, packed video capacities and hub items. The constructor turns the
 * communication strings into boolean flags and keeps the raw lists. The static get looks models up
 * through CardModelRegistry by card type and id. The video checks unpack each video_support
 * integer into two four-bit counts, one for 1920x1080 areas and one for 1280x720 areas.
 */
package com.fenvinor.applibs.entity;

import androidx.annotation.NonNull;

import com.fenvinor.applibs.entity.enumeration.CardType;
import com.fenvinor.applibs.entity.model.VideoResolution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.display.font.CardModelRegistry;

public class CardModel implements Serializable {
    private static final String TAG = "CardModel";
    private final CardType mCardType;
    private final int mId;
    private final String mName;
    private final Size2 mMax;
    private final int mPixels;
    private final List<String> mCommunication;
    private final List<Integer> mVideoSupport;
    private final List<HubItem> mHubList;
    private boolean mSupportUSB;
    private boolean mSupportNet;
    private boolean mSupport3G4G;
    private boolean mSupportWiFi;
    private boolean mSupportGPRS;
    private boolean mSupportCOM;

    /**
     * id, name and pixels are required, and a missing key throws JSONException. Every hub entry
     * must have type and count.
     */
    public CardModel(@NonNull CardType type, @NonNull JSONObject js) throws JSONException {
        mCardType = type;

        mId = js.getInt("id");

        mName = js.getString("name");

        mPixels = js.getInt("pixels");

        if (js.has("max")) {
            JSONObject max = js.getJSONObject("max");
            mMax = new Size2(max.getInt("width"), max.getInt("height"));
        } else {
            // Without a max object the model is effectively unbounded at 9999 by 9999.
            mMax = new Size2(9999, 9999);
        }

        mVideoSupport = new ArrayList<>();
        if (js.has("video_support")) {
            JSONArray arr = js.getJSONArray("video_support");
            for (int jx = 0; jx < arr.length(); jx++) {
                final int id = arr.getInt(jx);
                mVideoSupport.add(id);
            }
        }

        mCommunication = new ArrayList<>();
        if (js.has("communication")) {
            JSONArray arr = js.getJSONArray("communication");
            for (int jx = 0; jx < arr.length(); jx++) {
                final String str = arr.getString(jx);
                mCommunication.add(str);
                // Strings other than the six recognised ones are kept in mCommunication but set no
                // flag.
                if ("USB".equals(str)) {
                    mSupportUSB = true;
                } else if ("NET".equals(str)) {
                    mSupportNet = true;
                } else if ("3G/4G".equals(str)) {
                    mSupport3G4G = true;
                } else if ("WIFI".equals(str)) {
                    mSupportWiFi = true;
                } else if ("GPRS".equals(str)) {
                    mSupportGPRS = true;
                } else if ("COM".equals(str)) {
                    mSupportCOM = true;
                }
            }
        }

        mHubList = new ArrayList<>();
        if (js.has("hub")) {
            JSONArray arr = js.getJSONArray("hub");
            for (int jx = 0; jx < arr.length(); jx++) {
                JSONObject jsobj = arr.getJSONObject(jx);
                HubItem hubItem = new HubItem();
                hubItem.type = jsobj.getString("type");
                hubItem.count = jsobj.getInt("count");
                mHubList.add(hubItem);
            }
        }

    }

    /**
     * The registry owns the model instances; this only forwards the type and numeric id.
     */
    public static CardModel get(CardType cardType, int model) {
        return CardModelRegistry.getInstance().getCardModel(cardType, model);
    }

    public CardType getCardType() {
        return mCardType;
    }

    /**
     * Returns a copy, so changing it leaves the model's list intact; for getHubList the HubItem
     * objects inside the copy are still shared and mutable.
     */
    public List<String> getCommunication() {
        return new ArrayList<>(mCommunication);
    }

    public List<HubItem> getHubList() {
        return new ArrayList<>(mHubList);
    }

    /**
     * Uses the count of the first hub item typed "net", or 0 when there is none.
     */
    public int getHubNetworkPorts() {
        int count = 0;
        if (mHubList.size() > 0) {
            for (HubItem item : mHubList) {
                if (item.type.equals("net")) {
                    count = item.count;
                    break;
                }
            }
        }
        return count;
    }

    /**
     * The first hub item that matches decides the result: a type starting with "50" gives 0, "08"
     * or "12" gives 1, and "75" gives 2. Other types are skipped, and the result is 0 when nothing
     * matches.
     */
    public int getHubSupportScanFileType() {
        int status = 0;
        if (mHubList.size() > 0) {
            for (HubItem item : mHubList) {
                if (item.type.startsWith("50")) {
                    break;
                } else if (item.type.equals("08") || item.type.equals("12")) {
                    status = 1;
                    break;
                } else if (item.type.equals("75")) {
                    status = 2;
                    break;
                }
            }
        }
        return status;
    }

    public int getId() {
        return mId;
    }

    public int getMaxHeight() {
        return mMax != null ? mMax.getHeight() : 0;
    }

    public Size2 getMax() {
        return mMax;
    }

    public int getMaxWidth() {
        return mMax != null ? mMax.getWidth() : 0;
    }

    public String getName() {
        return mName;
    }

    public int getPixels() {
        return mPixels;
    }

    public boolean isSupport3G4G() {
        return mSupport3G4G;
    }

    /**
     * Requested areas are counted by resolution in either orientation, and other resolutions are
     * ignored. The result is true if any single video_support entry covers both counts. With an
     * empty request it is true whenever at least one entry exists, and with no entries it is
     * false.
     */
    public boolean isSupportAddVideo(List<VideoResolution> addInfos) {
        int count_1920_1080 = 0;
        int count_1280_720 = 0;
        boolean flag = false;

        for (int ix = 0; ix < addInfos.size(); ix++) {
            int width = addInfos.get(ix).getWidth();
            int height = addInfos.get(ix).getHeight();
            if ((width == 1080 && height == 1920) ||
                    (width == 1920 && height == 1080)) {
                count_1920_1080++;
            } else if ((width == 720 && height == 1280) ||
                    (width == 1280 && height == 720)) {
                count_1280_720++;
            }
        }

        for (Integer videoSupport : mVideoSupport) {

            // The value's binary digits are parsed as a decimal number and zero-padded to eight
            // digits. For example, 33 gives "100001", then "00100001", so the high nibble is 2
            // (1920x1080) and the low nibble is 1 (1280x720).
            String option = String.format("%08d", Integer.valueOf(Integer.toBinaryString(videoSupport)));
            String remaining = option.substring(0, 4);
            String rest = option.substring(4, 8);
            int video_supported_1920_1080 = Integer.valueOf(remaining, 2);
            int video_supported_1280_720 = Integer.valueOf(rest, 2);

            if ((video_supported_1920_1080 >= count_1920_1080) && (video_supported_1280_720 >= count_1280_720)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    public boolean isSupportAddVideoArea(int maxVideoAreaCount) {
        // Reads only the first video_support entry, so an empty list throws
        // IndexOutOfBoundsException. The result is true when that entry's two nibbles sum to more
        // than the given count.
        String option = String.format("%08d", Integer.valueOf(Integer.toBinaryString(mVideoSupport.get(0))));
        String remaining = option.substring(0, 4);
        String rest = option.substring(4, 8);

        int supportCount = (Integer.valueOf(remaining, 2) + Integer.valueOf(rest, 2));
        return supportCount > maxVideoAreaCount;
    }

    public boolean isSupportCOM() {
        return mSupportCOM;
    }

    public boolean isSupportGPRS() {
        return mSupportGPRS;
    }

    public boolean isSupportNet() {
        return mSupportNet;
    }

    public boolean isSupportUSB() {
        return mSupportUSB;
    }

    /**
     * True only if the list is non-empty and no entry is 0.
     */
    public boolean isSupportVideo() {
        if (mVideoSupport.size() > 0) {
            for (Integer value : mVideoSupport) {
                if (value == 0) //0 不支持视频
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public boolean isSupportWiFi() {
        return mSupportWiFi;
    }

    public static class HubItem implements Serializable {
        public String type;
        public int count;
    }
}
