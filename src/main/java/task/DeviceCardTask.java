/*
 * Builds the sorted list of device cards to show. On a pool thread it reads every card from the
 * CardManager singleton and drops those without a model or failing the visibility rules for the
 * filter's device type. The rest are converted to CardConfig and ordered. The result carries the
 * filter type last given to setFilterType and is posted to the handler by HandlerTask. The context
 * is held weakly; once it is gone the task returns a result with no card list.
 */
package task;

import android.content.Context;
import android.os.Handler;

import cn.fenvinor.hdlcdapp.entity.model.DeviceListFilter;

import com.fenvinor.applibs.common.model.CardConfig;
import com.fenvinor.applibs.entity.AbstractCard;
import com.fenvinor.applibs.entity.enumeration.CardType;
import com.fenvinor.applibs.entity.model.fullcolor.FullColorCard;
import com.fenvinor.applibs.entity.model.simplecolor.SimpleColorCard;

import app.display.font.CardManager;
import app.display.font.CardModelUtil;
import util.CardComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceCardTask extends HandlerTask<DeviceListFilter, DeviceCardTask.CardResult> {
    private final WeakReference<Context> contextRef;
    private int filterType;

    public DeviceCardTask(Context context, Handler handler, int what) {
        super(handler, what);
        contextRef = new WeakReference<>(context);
    }

    private static void addCard(List<CardConfig> list, AbstractCard card) {
        CardConfig cardConfig = CardModelUtil.toCardConfig(card);
        list.add(cardConfig);
    }

    /**
     * Simple-colour cards need device type 0 or 1 and WiFi support, and full-colour cards must be
     * LCD cards. Every card that passes these checks must also be online.
     */
    private static boolean isCardVisible(AbstractCard card, int filterType) {
        if (card instanceof SimpleColorCard) {
            if (filterType != 1
                    && filterType != 0) {
                return false;
            }
            if (!card.getModel().isSupportWiFi()) {
                return false;
            }
        } else if (card instanceof FullColorCard) {
            if (!card.isLCDCard()) {
                return false;
            }
        }
        return card.isOnline();
    }

    private static void sortCards(List<CardConfig> list) {
        // Sort, then put full-color cards before the others
        Collections.sort(list, new CardComparator());
        // Collections.sort is stable and the split below preserves order, so each group keeps its
        // comparator order; for example [S1, F1, S2, F2] becomes [F1, F2, S1, S2].
        List<CardConfig> tempCardListF = new ArrayList<>();//全彩
        List<CardConfig> tempCardListS = new ArrayList<>();//单彩
        for (int i = 0; i < list.size(); i++) {
            CardConfig card = list.get(i);
            if (card.getCardType() == CardType.FULL_COLOR.ordinal()) {
                tempCardListF.add(card);
            } else {
                tempCardListS.add(card);
            }
        }
        list.clear();
        list.addAll(tempCardListF);
        list.addAll(tempCardListS);
    }

    @Override
    protected CardResult doInBackground(DeviceListFilter param) {
        // A null filter falls back to device type 0, which still admits simple-colour cards.
        int deviceType = param == null ? 0 : param.getDeviceType();
        CardResult result = new CardResult();
        result.filterType = filterType;
        if (contextRef.get() == null) {
            return result;
        }
        CardManager cardManager = CardManager.getInstance();
        List<AbstractCard> cards = cardManager.getCards();
        List<CardConfig> cardList = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            AbstractCard card = cards.get(i);
            // Skipping cards without a model keeps isCardVisible from calling isSupportWiFi on a
            // null model.
            if (card.getModel() == null) {
                continue;
            }
            if (!isCardVisible(card, deviceType)) {
                continue;
            }
            addCard(cardList, card);
        }
        sortCards(cardList);
        result.cards = cardList;
        return result;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public static class CardResult {
        public List<CardConfig> cards;
        public int filterType;
    }
}
