/*
 * Models a play task that owns an ordered list of programs together with screen size, card and
 * soft-splice grid settings. When the task is laid out as a grid of soft screens,
 * getSoftSplicePlayTasks cuts it into one task per grid cell. setSingleSoftSplicePlayTask copies
 * each program and keeps or crops its areas for that cell. The per-program durations are then made
 * equal across cells. Other methods name and look up programs and keep their size in line with the
 * task's screen size.
 */
package cn.fenvinor.lcd.display.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import util.ProgramDurationUtils;

import bind.BindCardInfo;

import cn.fenvinor.lcd.R;

import serialize.TagName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@TagName(tagName = "PlayTask")
public class PlayTaskNode extends Node<ProgramNode> {

    private String mName;
    private String mUuid;
    private String mCardModel;
    private int mDuration;
    private int mTaskType;
    private int mScreenWidth;
    private int mScreenHeight;
    private long mTimeStamp = 0;

    private int mSoftScreenRows;
    private int mSoftScreenColumns;
    private ArrayList<String> mSoftBindCardList;

    private ArrayList<BindCardInfo> mLCSoftScreenBindCardInfoList;

    private long mLastModifyTime;

    /**
     * Starts at 1 in the constructor and is carried unchanged into copies and tiles; nothing here
     * changes it otherwise.
     */
    private int mMaxIndex;

    /**
     * Both card lists start empty rather than null, so the getters return a list on a fresh task.
     */
    public PlayTaskNode() {
        super("PlayTask");
        mMaxIndex = 1;
        mSoftBindCardList = new ArrayList<>();
        mLCSoftScreenBindCardInfoList = new ArrayList<>();
    }

    /**
     * Picks the smallest positive number not yet used after the prefix by walking the sorted
     * numbers and bumping start on each match. Example with prefix P: names P1, P2, P4 give [1, 2,
     * 4]; start goes 1 to 2 to 3, then 4 does not match, so the result is P3. A repeat such as [1,
     * 1, 2] still works because the second 1 no longer matches start.
     */
    private String getNewProgramName(String prefix) {
        List<Integer> numbers = listProgramNumber(prefix);
        int start = 1;
        for (int i = 0; i < numbers.size(); i++) {
            if (start == numbers.get(i)) {
                start++;
            }
        }
        return prefix + start;
    }

    /**
     * Collects the numeric suffix of every program whose name is the prefix followed only by
     * digits, so P12 yields 12 while P1a or a bare P are skipped. Sorting is what lets
     * getNewProgramName find the first gap in one pass. A digit run beyond int range makes
     * Integer.valueOf throw NumberFormatException.
     */
    private List<Integer> listProgramNumber(String prefix) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < childCount(); i++) {
            String name = getChild(i).getName();
            if (name.startsWith(prefix)) {
                String number = name.substring(prefix.length());
                if (number != null && number.matches("\\d+")) {
                    list.add(Integer.valueOf(number));
                }
            }

        }
        Collections.sort(list);
        return list;
    }

    /**
     * Fills aPlayTaskNode with one program per program of this task, cropped to the grid cell at
     * column sx and row sy. Every program gets a copy even when none of its areas land in that
     * cell. Areas that cross the cell edge without covering the whole cell are left out.
     */
    private void setSingleSoftSplicePlayTask(PlayTaskNode aPlayTaskNode, int sx, int sy) {
        if (childCount() == 0) {
            return;
        }
        // The cell spans from (sx, sy) to (ex, ey) in tile units; multiplying by the tile size
        // below gives its pixel bounds.
        int ex = sx + 1;
        int ey = sy + 1;
        int singleSoftSpliceScreenWidth = getSingleSoftSpliceScreenWidth();
        int singleSoftSpliceScreenHeight = getSingleSoftSpliceScreenHeight();

        for (ProgramNode programNode : children) {
            ProgramNode newProgramNode = programNode.programNodeCopy();
            // The copy is sized to one tile; the areas placed into it are read from the source
            // program's children, not from the copy.
            newProgramNode.setWidth(singleSoftSpliceScreenWidth);
            newProgramNode.setHeight(singleSoftSpliceScreenHeight);
            List<AreaNode> children = programNode.children;
            for (AreaNode areaNode : children) {
                // An area at least one tile wide and one tile tall is treated as spanning cells:
                // it is kept only when it covers this whole cell, and then fills the tile from (0,
                // 0).
                if (areaNode.getWidth() >= singleSoftSpliceScreenWidth && areaNode.getHeight() >= singleSoftSpliceScreenHeight) {
                    int programLeft = sx * singleSoftSpliceScreenWidth;
                    int programTop = sy * singleSoftSpliceScreenHeight;
                    int programRight = ex * singleSoftSpliceScreenWidth;
                    int programBottom = ey * singleSoftSpliceScreenHeight;

                    if (programLeft >= areaNode.getX()
                            && programTop >= areaNode.getY()
                            && programRight <= areaNode.getX() + areaNode.getWidth()
                            && programBottom <= areaNode.getY() + areaNode.getHeight()) {
                        AreaNode newAreaNode = areaNode.areaNodeCopy();
                        newAreaNode.setX(0);
                        newAreaNode.setY(0);
                        newAreaNode.setWidth(singleSoftSpliceScreenWidth);
                        newAreaNode.setHeight(singleSoftSpliceScreenHeight);

                        if (areaNode.isSupportSpliceScreen()) {
                            // The split rect records which fraction of the full area this tile
                            // shows; the float cast keeps the fraction instead of integer
                            // division. Example: a 1920x1080 screen in 2 columns and 1 row gives
                            // 960x1080 tiles; a full-screen area at (0, 0) seen from cell sx = 1
                            // gets left = 960/1920 = 0.5, right = 1920/1920 = 1.0, top = 0 and
                            // bottom = 1.0.
                            AreaRectF areaRectF = new AreaRectF();
                            areaRectF.left = ((float) (programLeft - areaNode.getX())) / areaNode.getWidth();
                            areaRectF.right = ((float) (programRight - areaNode.getX())) / areaNode.getWidth();
                            areaRectF.top = ((float) (programTop - areaNode.getY())) / areaNode.getHeight();
                            areaRectF.bottom = ((float) (programBottom - areaNode.getY())) / areaNode.getHeight();
                            newAreaNode.setSplitRect(areaRectF);
                            // The source area's full size is stored with the split rect, while the
                            // area's own width and height were set to the tile size above.
                            newAreaNode.setSoftImageWidth(areaNode.getWidth());
                            newAreaNode.setSoftImageHeight(areaNode.getHeight());
                        }
                        newProgramNode.addChild(newAreaNode);
                    }
                } else {
                    // A smaller area is kept only if it lies fully inside this cell, and is moved
                    // to cell-local coordinates. Example with 960x1080 tiles: an area at x = 1000,
                    // y = 100 in cell (1, 0) lands at x = 40, y = 100 with its size unchanged.
                    int areaNodeLeft = areaNode.getX();
                    int areaNodeTop = areaNode.getY();
                    int areaNodeRight = areaNodeLeft + areaNode.getWidth();
                    int areaNodeBottom = areaNodeTop + areaNode.getHeight();

                    int programLeft = sx * singleSoftSpliceScreenWidth;
                    int programTop = sy * singleSoftSpliceScreenHeight;
                    int programRight = ex * singleSoftSpliceScreenWidth;
                    int programBottom = ey * singleSoftSpliceScreenHeight;

                    if (areaNodeLeft >= programLeft && areaNodeRight <= programRight
                            && areaNodeTop >= programTop && areaNodeBottom <= programBottom) {
                        AreaNode newAreaNode = areaNode.areaNodeCopy();
                        int nodeX = areaNodeLeft - programLeft;
                        int nodeY = areaNodeTop - programTop;
                        newAreaNode.setX(nodeX);
                        newAreaNode.setY(nodeY);
                        newAreaNode.setWidth(areaNode.getWidth());
                        newAreaNode.setHeight(areaNode.getHeight());
                        newProgramNode.addChild(newAreaNode);
                    }
                }
            }
            // A program that does not play by duration is switched to one computed from its
            // cropped content by ProgramDurationUtils, giving each tile program a number that
            // getSoftSplicePlayTasks can compare and equalize.
            if (!newProgramNode.isPlayByDuration()) {
                int duration = ProgramDurationUtils.calculateDuration(newProgramNode);
                newProgramNode.setPlayByDuration(true);
                newProgramNode.setDuration(duration);
            }
            aPlayTaskNode.addChild(newProgramNode);
        }
    }

    /**
     * Builds a task with this task's settings and only the programs whose ids are given, in
     * argument order. Unknown or empty ids are skipped, no ids gives a task without programs, and
     * a repeated id adds the same program twice. The program objects and both card lists are the
     * same instances as in this task, so changes made through the copy show here too. Duration and
     * last-modify time are not carried over.
     */
    public PlayTaskNode copyWithPrograms(String... programUuids) {
        PlayTaskNode playTaskNode = new PlayTaskNode();
        playTaskNode.mName = this.mName;
        playTaskNode.mUuid = this.mUuid;
        playTaskNode.mCardModel = this.mCardModel;
        playTaskNode.mTaskType = this.mTaskType;
        playTaskNode.mScreenWidth = this.mScreenWidth;
        playTaskNode.mScreenHeight = this.mScreenHeight;
        playTaskNode.mSoftScreenRows = this.mSoftScreenRows;
        playTaskNode.mSoftScreenColumns = this.mSoftScreenColumns;
        playTaskNode.mSoftBindCardList = mSoftBindCardList;
        playTaskNode.mLCSoftScreenBindCardInfoList = this.mLCSoftScreenBindCardInfoList;
        playTaskNode.mTimeStamp = this.mTimeStamp;
        playTaskNode.mMaxIndex = this.mMaxIndex;
        if (programUuids != null && programUuids.length > 0) {
            for (String uuid : programUuids) {
                Log.d("Ling", "copyWithPrograms: " + uuid);
                ProgramNode programNode = this.getProgramWithId(uuid);
                if (programNode != null) {
                    playTaskNode.addChild(programNode);
                }
            }
        }
        return playTaskNode;
    }

    /**
     * Sets every program to the task's screen size without calling onScreenSizeChanged, unlike
     * setScreenSize, so programs are not told the old size.
     */
    public void correctProgramSize() {
        for (int i = 0; i < childCount(); i++) {
            ProgramNode programNode = getChild(i);
            programNode.setWidth(mScreenWidth);
            programNode.setHeight(mScreenHeight);
        }
    }

    /**
     * Returns a named program with a random UUID but does not add it to this task. The name is
     * derived from the current children, so two calls with no add in between return the same name.
     * With a null context the fixed prefix "New Program" replaces the string resource.
     */
    public ProgramNode createDefaultProgram(Context context) {
        ProgramNode programNode = new ProgramNode();
        String newProgramName = null;
        if (context == null) {
            newProgramName = getNewProgramName("New Program");
        } else {
            String programNamePrefix = context.getString(R.string.program_name_prefix);
            newProgramName = getNewProgramName(programNamePrefix);
        }

        programNode.setName(newProgramName);
        programNode.setUuid(UUID.randomUUID().toString());
        return programNode;
    }

    public List<String> getAllProgramIds() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < childCount(); i++) {
            ProgramNode programNode = getChild(i);
            list.add(programNode.getUuid());
        }
        return list;
    }

    public String getCardModel() {
        return mCardModel;
    }

    public int getDuration() {
        return mDuration;
    }

    public ArrayList<BindCardInfo> getLCSoftScreenBindCardInfoList() {
        return mLCSoftScreenBindCardInfoList;
    }

    public long getLastModifyTime() {
        return mLastModifyTime;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the first program whose id equals uuid, or null for a null or empty id or when
     * nothing matches.
     */
    public ProgramNode getProgramWithId(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        for (int i = 0; i < childCount(); i++) {
            ProgramNode programNode = getChild(i);
            if (uuid.equals(programNode.getUuid())) {
                return programNode;
            }
        }
        return null;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Integer division by the row count: rows must not be zero or this throws ArithmeticException,
     * and leftover pixels are dropped, so 1080 over 7 rows gives 154.
     */
    public int getSingleSoftSpliceScreenHeight() {
        return mScreenHeight / mSoftScreenRows;
    }

    /**
     * Same rule for columns: they must be non-zero, and 1920 over 3 columns gives 640.
     */
    public int getSingleSoftSpliceScreenWidth() {
        return mScreenWidth / mSoftScreenColumns;
    }

    public ArrayList<String> getSoftBindCardList() {
        return mSoftBindCardList;
    }

    public int getSoftScreenColumns() {
        return mSoftScreenColumns;
    }

    public int getSoftScreenRows() {
        return mSoftScreenRows;
    }

    /**
     * Returns one task per grid cell in row-major order, so the cell at column x and row y sits at
     * index y * columns + x. The list is empty when there are no programs or the grid has a single
     * cell. Each tile gets a fresh random UUID and the tile size as its screen size, but its own
     * soft rows and columns stay zero, so isSoftSpliceScreen is false for it.
     */
    public List<PlayTaskNode> getSoftSplicePlayTasks() {
        List<PlayTaskNode> result = new ArrayList<>();
        if (childCount() == 0) {
            return result;
        }

        if (!isSoftSpliceScreen()) {
            return result;
        }

        for (int y = 0; y < mSoftScreenRows; y++) {
            for (int x = 0; x < mSoftScreenColumns; x++) {
                PlayTaskNode PlayTaskNode = new PlayTaskNode();
                PlayTaskNode.mName = this.mName;
                PlayTaskNode.mUuid = UUID.randomUUID().toString();
                PlayTaskNode.mCardModel = this.mCardModel;
                PlayTaskNode.mTaskType = this.mTaskType;
                PlayTaskNode.mScreenWidth = getSingleSoftSpliceScreenWidth();
                PlayTaskNode.mScreenHeight = getSingleSoftSpliceScreenHeight();
                PlayTaskNode.mTimeStamp = this.mTimeStamp;
                PlayTaskNode.mMaxIndex = this.mMaxIndex;
                // Every tile receives one program per source program, so program i lines up across
                // tiles for the duration pass below.
                setSingleSoftSplicePlayTask(PlayTaskNode, x, y);
                result.add(PlayTaskNode);
            }
        }

        //软拼接时采用统一时长
        List<Integer> durationList = new ArrayList<>();
        // Takes the longest duration of program i over all tiles, so 10 in one tile and 25 in
        // another gives 25. Tile 0 sets the program count; getChild returns null past the end of a
        // shorter tile, which the null check skips.
        PlayTaskNode playTaskNode = result.get(0);
        for (int i = 0; i < playTaskNode.childCount(); i++) {
            ProgramNode programNode = playTaskNode.getChild(i);
            int maxDuration = programNode.getDuration();
            for (int j = 1; j < result.size(); j++) {
                PlayTaskNode otherPlayTask = result.get(j);
                ProgramNode otherProgram = otherPlayTask.getChild(i);
                if (otherProgram != null) {
                    int duration = otherProgram.getDuration();
                    if (duration > maxDuration) {
                        maxDuration = duration;
                    }
                }
            }
            durationList.add(maxDuration);
        }

        // Writes each maximum back into program i of every tile, tile 0 included, so program i
        // ends up with the same duration in every cell.
        for (int i = 0; i < durationList.size(); i++) {
            Integer duration = durationList.get(i);
            for (int j = 0; j < result.size(); j++) {
                PlayTaskNode otherPlayTask = result.get(j);
                ProgramNode otherProgram = otherPlayTask.getChild(i);
                if (otherProgram != null) {
                    otherProgram.setDuration(duration);
                }
            }
        }

        return result;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public String getUuid() {
        return mUuid;
    }

    /**
     * True only when the grid has more than one cell: 1x1 or unset zero values give false, while 2
     * columns by 1 row gives 2 and true.
     */
    public boolean isSoftSpliceScreen() {
        return mSoftScreenColumns * mSoftScreenRows > 1;
    }

    public void setCardModel(String card_model) {
        this.mCardModel = card_model;
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setLCSoftScreenBindCardInfoList(ArrayList<BindCardInfo> LCScreenlCardinfoList) {
        this.mLCSoftScreenBindCardInfoList = LCScreenlCardinfoList;
    }

    public void setLastModifyTime(long mLastModifyTime) {
        this.mLastModifyTime = mLastModifyTime;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setScreenHeight(int height) {
        this.mScreenHeight = height;
    }

    /**
     * The old size is captured before the fields change so each program receives both old and new
     * size through onScreenSizeChanged. setScreenWidth and setScreenHeight only store a value and
     * leave the programs untouched.
     */
    public void setScreenSize(int width, int height) {
        int oldWidth = mScreenWidth;
        int oldHeight = mScreenHeight;
        mScreenWidth = width;
        mScreenHeight = height;

        for (int i = 0; i < childCount(); i++) {
            ProgramNode programNode = getChild(i);
            programNode.setWidth(width);
            programNode.setHeight(height);
            programNode.onScreenSizeChanged(oldWidth, oldHeight, width, height);
        }
    }

    public void setScreenWidth(int width) {
        this.mScreenWidth = width;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it show through this
     * task.
     */
    public void setSoftBindCardList(ArrayList<String> autoSoftBindCardList) {
        this.mSoftBindCardList = autoSoftBindCardList;
    }

    public void setSoftScreenColumns(int soft_screen_column) {
        this.mSoftScreenColumns = soft_screen_column;
    }

    public void setSoftScreenRows(int soft_screen_rows) {
        this.mSoftScreenRows = soft_screen_rows;
    }

    public void setTaskType(int taskType) {
        this.mTaskType = taskType;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }
}
