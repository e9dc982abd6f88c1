package com.fenvinor.applibs.entity.model;

import com.fenvinor.applibs.entity.enumeration.ReplyState;

/**
 * Result of one command sent to a card: the reply state code (see ReplyState).
 */
public class ResultMsg {
    private final int replyState;

    public ResultMsg(ReplyState state) {
        // Only the int code is kept, and a null state throws.
        this.replyState = state.getIntValue();
    }

    public int getReplyState() {
        return replyState;
    }
}
