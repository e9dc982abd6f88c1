package callback;

import cn.fenvinor.hdlcdapp.ui.dialog.HandleKeyboardFragment;
import cn.fenvinor.lcd.display.model.PlayTaskNode;
import cn.fenvinor.lcd.display.model.ProgramNode;

/**
 * The program editor as its setting pages, the program list and the settings page see it
 * (LCProgramEditFragment and LCSoftProgramEditFragment implement it).
 */
public interface ProgramEditCallback {

    /**
     * showBack shows the back button; title and actionText fill the bar.
     */
    void setWidgetMenuShown(boolean show, boolean showBack, String title, String actionText);

    void updateWidgetMenuActionText(String actionText);

    /** A node of the program (area, widget, program) was edited. */
    void onNodeChanged(Object node);

    void showKeyboard(HandleKeyboardFragment fragment);

    ProgramNode getCurrentProgram();

    void selectProgram(ProgramNode program);

    PlayTaskNode getPlayTask();

    /**
     * from and to are positions in the program list.
     */
    void moveProgram(int from, int to);

    void onProgramRenamed(ProgramNode program);

    /**
     * selected is the program in the editor; toDelete is the one removed.
     */
    void deleteProgram(ProgramNode selected, ProgramNode toDelete);

    void addProgram();

    /**
     * When true, the editor is to refuse further videos.
     */
    boolean isVideoLimitReached();

    void openCreateWidget(int type);
}
