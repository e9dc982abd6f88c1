/*
 * Wraps one ProgramNode with a display string and selected and delete flags for a list row; every
 * field can be replaced later through its setter.
 */
package cn.fenvinor.hdlcdapp.entity.model;

import cn.fenvinor.lcd.display.model.ProgramNode;

public class LCProgramListModel {
    private ProgramNode mProgram;
    private String mTxtContent;
    private boolean mSelectedState;
    private boolean mDeleteState;

    public LCProgramListModel(ProgramNode program, String txtContent, boolean selectedState) {
        this.mProgram = program;
        this.mTxtContent = txtContent;
        this.mSelectedState = selectedState;
        // Matches the boolean default, so a row built with this constructor always starts outside
        // delete state.
        this.mDeleteState = false;
    }

    public ProgramNode getProgram() {
        return mProgram;
    }

    public String getTxtContent() {
        return mTxtContent;
    }

    public boolean isDeleteState() {
        return mDeleteState;
    }

    public boolean isSelectedState() {
        return mSelectedState;
    }

    public void setDeleteState(boolean mDeleteState) {
        this.mDeleteState = mDeleteState;
    }

    public void setProgram(ProgramNode mProgram) {
        this.mProgram = mProgram;
    }

    public void setSelectedState(boolean selectedState) {
        this.mSelectedState = selectedState;
    }

    public void setTxtContent(String mTxtContent) {
        this.mTxtContent = mTxtContent;
    }

    /**
     * Same as the three-argument constructor, except that the delete flag comes from the caller
     * instead of being forced to false.
     */
    public LCProgramListModel(ProgramNode mProgram, String mTxtContent, boolean mSelectedState, boolean mDeleteState) {
        this.mProgram = mProgram;
        this.mTxtContent = mTxtContent;
        this.mSelectedState = mSelectedState;
        this.mDeleteState = mDeleteState;
    }
}
