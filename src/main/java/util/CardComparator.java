/*
 * Orders cards by online status, then address, model name and card name. The first argument is
 * named rhs and the second lhs.
 */
package util;

import com.fenvinor.applibs.common.model.CardConfig;

import java.util.Comparator;

public class CardComparator implements Comparator<CardConfig> {

    private int compareNullable(String lhs, String rhs) {
        if (lhs == null && rhs == null) return 0;
        if (lhs == null) return 1;
        if (rhs == null) return -1;
        return lhs.compareTo(rhs);
    }

    @Override
    public int compare(CardConfig rhs, CardConfig lhs) {
        int result = 0;

        String lOnline = lhs.getIsOnline();
        String rOnline = rhs.getIsOnline();
        // The arguments are swapped relative to compareNullable, so online values sort descending
        // with nulls first: "true" comes before "false".
        result = compareNullable(lOnline, rOnline);
        if (result == 0) {
            if (!"true".equals(rhs.getIsOnline())) {
                String lIp = lhs.getIp();
                String rIp = rhs.getIp();
                if ("0.0.0.0".equals(rIp) && !"0.0.0.0".equals(lIp)) {
                    return -1;
                } else if (!"0.0.0.0".equals(rIp) && "0.0.0.0".equals(lIp)) {
                    return 1;
                }
            }

            String lModelName = lhs.getModelName();
            String rModelName = rhs.getModelName();
            // Model names and card names sort ascending with nulls last.
            result = compareNullable(rModelName, lModelName);
            if (result == 0) {
                String lCardName = lhs.getCardName();
                String rCardName = rhs.getCardName();
                result = compareNullable(rCardName, lCardName);
            }
        }
        return result;
    }
}
