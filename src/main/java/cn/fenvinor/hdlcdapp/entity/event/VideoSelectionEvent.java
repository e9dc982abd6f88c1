/*
 * Carries an int tag and the selected video models; the list reference is kept, not copied, so
 * later edits by the caller stay visible.
 */
package cn.fenvinor.hdlcdapp.entity.event;

import cn.fenvinor.hdlcdapp.entity.model.LcdVideoSelectionModel;

import java.util.List;

public class VideoSelectionEvent {
    public int tag;
    public List<LcdVideoSelectionModel> selectionModels;

    public VideoSelectionEvent(int tag, List<LcdVideoSelectionModel> selectionModels) {
        this.tag = tag;
        this.selectionModels = selectionModels;
    }
}
