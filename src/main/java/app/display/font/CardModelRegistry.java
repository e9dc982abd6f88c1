package app.display.font;

import com.fenvinor.applibs.entity.CardModel;
import com.fenvinor.applibs.entity.enumeration.CardType;
import com.fenvinor.applibs.entity.model.fullcolor.FullColorCardModel;

import com.fenvinor.applibs.entity.model.FontManageServerModel;
import com.fenvinor.applibs.entity.model.FontTypefaceModel;

import cn.fenvinor.hdlcdapp.HDApplication;
import cn.fenvinor.hdlcdapp.ui.setting.DownloadClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The hardware models a card can report in discovery (the "model" byte), from the bundled model
 * definitions below. Only the LCD players' full-color models are defined.
 */
public class CardModelRegistry {
    /**
     * This is parsed once, when the registry is first created. The "id" values are what
     * getCardModel matches against the reported model.
     */
    private static final String FULL_COLOR_MODELS = "["
            + "{\"id\":1,\"name\":\"M10\",\"pixels\":2073600,\"max\":{\"width\":1920,\"height\":1920},\"lcd\":true},"
            + "{\"id\":2,\"name\":\"M20\",\"pixels\":2073600,\"max\":{\"width\":1920,\"height\":1920},\"lcd\":true},"
            + "{\"id\":3,\"name\":\"M30\",\"pixels\":8294400,\"max\":{\"width\":3840,\"height\":3840},\"lcd\":true},"
            + "{\"id\":4,\"name\":\"40S\",\"pixels\":8294400,\"max\":{\"width\":3840,\"height\":3840},\"lcd\":true}"
            + "]";
    private static CardModelRegistry sInstance;
    private final List<FullColorCardModel> mFullColorModels = new ArrayList<>();

    private CardModelRegistry() {
        try {
            JSONArray array = new JSONArray(FULL_COLOR_MODELS);
            for (int i = 0; i < array.length(); i++) {
                mFullColorModels.add(new FullColorCardModel(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A malformed constant fails the first getInstance call rather than leaving a partial
            // model list.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so that two threads cannot each build a registry.
     */
    public static synchronized CardModelRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new CardModelRegistry();
        }
        return sInstance;
    }

    /** The model with that id for that card type, or null if none is defined. */
    public CardModel getCardModel(CardType cardType, int model) {
        // Every other card type always gets null.
        if (cardType == CardType.FULL_COLOR) {
            for (FullColorCardModel cardModel : mFullColorModels) {
                if (cardModel.getId() == model) {
                    return cardModel;
                }
            }
        }
        return null;
    }

    /**
     * This is a copy: callers can change the list but not the registry's. The model objects
     * themselves are shared.
     */
    public List<FullColorCardModel> getCardModels() {
        return new ArrayList<>(mFullColorModels);
    }

    /**
     * Whether the font library is complete: every font the download server lists is on the phone.
     * Asks the server, so it runs off the main thread; false when the server can't be asked.
     */
    public boolean isDownloadComplete() {
        // This is a blocking network call. A null list is taken as the server not answering.
        List<FontManageServerModel> server = DownloadClient.fetchList("fonts", FontManageServerModel[].class);
        if (server == null) {
            return false;
        }
        HashSet<String> local = new HashSet<>();
        for (FontTypefaceModel font : TypefaceManager.getInstance(HDApplication.getContext()).getFonts()) {
            if (font.isLocalFont()) {
                local.add(font.getFontName());
            }
        }
        for (FontManageServerModel font : server) {
            // Fonts are compared by name only: a local file's name without its extension, or the
            // default font's name. An empty server list counts as complete.
            if (!local.contains(font.font_name)) {
                return false;
            }
        }
        return true;
    }
}
