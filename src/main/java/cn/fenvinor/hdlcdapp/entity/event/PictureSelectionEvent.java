/*
 * Carries an int tag and the selected picture models; the list reference is kept, not copied, so
 * later edits by the caller stay visible.
 */
package cn.fenvinor.hdlcdapp.entity.event;

import cn.fenvinor.hdlcdapp.entity.model.PictureSelectionModel;

import java.util.List;

public class PictureSelectionEvent {
    public int tag;
    public List<PictureSelectionModel> selectedModels;

    public PictureSelectionEvent(int tag, List<PictureSelectionModel> selectedModels) {
        this.tag = tag;
        this.selectedModels = selectedModels;
    }
}
