/*
 * An editable rich-text view. Bold, italic, underline, text colour, highlight colour and size are
 * handled in two ways. With a non-empty selection they are written as spans at once, and existing
 * spans of the same kind are cut around the selection. With only a caret they are stored in
 * pending fields, and onTextChanged lays them over the next inserted text and then clears them.
 * Touches skip the default EditText handling: a GestureDetector selects on long press, places the
 * caret on tap and scrolls vertically, while onDraw paints two selection handles that onTouchEvent
 * lets the user drag. Keyboard show and hide callbacks resize the view and apply a caret position
 * saved before the keyboard opened.
 */
package cn.fenvinor.view.richeditor;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import app.display.font.TypefaceManager;

import util.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import richtext.OnRichTextChangedListener;
import richtext.RichTextEditor;
import richtext.SpanStateHelper;
import richtext.TextStyleListener;

/**
 * Registers itself as its own TextWatcher in initView; the keyboard callbacks arrive only after
 * setActivityRootView has attached a KeyboardVisibilityListener.
 */
public class RichEditText extends AppCompatEditText
		implements RichTextEditor, TextWatcher, KeyboardVisibilityListener.KeyboardListener {

	private static final String TAG = "RichEditText";

	/**
	 * Receives content, font, alignment, background and size-mode changes; it may be null, and
	 * every call site checks for that before notifying.
	 */
	private OnRichTextChangedListener richTextListener;
	/**
	 * Receives the style snapshot that notifyFormatState builds on each selection change; when it
	 * is null the snapshot is computed but not delivered.
	 */
	private TextStyleListener formatStateListener;
	private AreaBgColorListener areaBgColorListener;

	// 是否忽略下一次的 onSelectionChanged 回调
	private boolean skipNextSelectionChange = true;

	/**
	 * Last name given to setFontName; the typeface itself is applied to the whole view, not as a
	 * span.
	 */
	private String fontName;
	/**
	 * Stored and forwarded to the listener only; nothing in this view lays text out by it.
	 */
	private String verticalAlignment;
	/**
	 * Refreshed on every onDraw so that handle dragging can keep each handle from crossing the
	 * line of the other one.
	 */
	private int selectionStartCache;
	private int selectionEndCache;
	/**
	 * True after a long press or selectAll, false after a single tap or any text change; it gates
	 * both drawing and dragging of the handles.
	 */
	private boolean handlesActive;
	/**
	 * Vertical distance from the middle of the selection line to the knob centre, recorded in
	 * onDraw. Dragging subtracts it from the finger's y so that a finger on the knob maps to the
	 * line itself. For example, with density 2, a line spanning 100 to 140 puts the knob at 160
	 * and gives an offset of 160 - 120 = 40.
	 */
	private int startHandleOffsetY;
	private int endHandleOffsetY;
	/**
	 * Its density scales the knob's distance below the line and its radius.
	 */
	private DisplayMetrics displayMetrics;
	private GestureDetector gestureDetector;// 用于处理手势触屏事件
	// 粗体、斜体、下划线、字号、字体颜色、高亮颜色（背景色） 样式缓冲目前只做cache（ for cursor ）
	private Boolean pendingBold;// (作为光标） 是否已经设置粗体样式缓冲
	/**
	 * Each pending field is null when nothing is pending; a non-null value is consumed by the next
	 * onTextChanged and reset to null there, and any selection change discards it through
	 * clearPendingStyles.
	 */
	private Boolean pendingItalic;// (作为光标） 否已经设置斜体样式缓冲
	private Boolean pendingUnderline;// (作为光标） 是否已经设置下划线样式缓冲
	/**
	 * Besides setSizeForSelectedText, onSelectionChanged also fills this field, the colour field
	 * and the highlight field when the caret rests at offset 0 of non-empty text.
	 */
	private Integer pendingFontSize;// (作为光标） 设置字号样式缓冲
	private Integer pendingColor;// (作为光标） 设置字体颜色 样式缓冲
	private Integer pendingBgColor;// (作为光标） 设置高亮颜色（背景色） 样式缓冲
	/**
	 * Used by pasteText and copyText.
	 */
	private ClipboardManager clipboardManager;
	/**
	 * Chooses the single-tap path: when it is false, the tapped offset waits for the keyboard to
	 * open.
	 */
	private boolean keyboardVisible;
	/**
	 * A value of -1 means no pending caret. It starts at 0, so the first onKeyboardShown moves the
	 * caret to 0 unless a tap has stored another offset.
	 */
	private int pendingSelection;
	/**
	 * Entered by a size of -1 and left by the next size request; while it is on, notifyFormatState
	 * reports size -1.
	 */
	private boolean allTextSizeMode;// 是否为字号全选模式(此时字号设置为 -1)
	// 强制字号，默认为 0（不生效）
	private int forcedFontSize = 0;
	// 选择框拖动模式
	private int dragMode = -1;
	// 画笔
	private Paint paint = new Paint();
	/**
	 * Knob centres in drawing coordinates; the hit tests add the scroll offsets to touch
	 * coordinates before comparing against them.
	 */
	private Point startHandlePoint = new Point();
	private Point endHandlePoint = new Point();

	/**
	 * Both constructors end in initView, so focus, the clipboard, the watcher and the gesture
	 * detector are set up the same way whichever one inflates the view.
	 */
	public RichEditText(Context context) {
		super(context);
		initView();
	}

	public RichEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Called on every selection change, so a style chosen for the caret is lost if the caret moves
	 * before anything is typed.
	 */
	private void clearPendingStyles() {
		pendingBold = null;
		pendingItalic = null;
		pendingUnderline = null;
		pendingFontSize = null;
		pendingColor = null;
		pendingBgColor = null;
	}

	/**
	 * Draws a line from the line top down to 10 dp below the line bottom, ending in a 5 dp-radius
	 * knob, and writes the knob centre into handlePoint for the later hit test. With density 2 and
	 * bottom 140, the knob sits at y 160 with radius 10.
	 */
	private void drawSelectionHandle(Canvas canvas, int top, int bottom, int selectionX, Point handlePoint) {
		int y0 = ((int)(displayMetrics.density * 10 + bottom));
		// 画指示线
		paint.setColor(0xff0099ff);
		paint.setStrokeWidth(3);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(selectionX, top, selectionX, y0, paint);
		// 画圆形
		canvas.drawCircle(selectionX, y0, displayMetrics.density * 5, paint);
		// 赋值
		handlePoint.set(selectionX, y0);
	}

	/**
	 * Runs once from each constructor. The action-mode callback returns false from
	 * onCreateActionMode, which aborts the system selection toolbar, so only this view's own
	 * handles are offered.
	 */
	private void initView() {
		requestFocus();
		isFocusableInTouchMode();
		setFocusable(true);
		displayMetrics = getResources().getDisplayMetrics();
		// 启用剪切板
		clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		Log.d(TAG, "init:: width: " + displayMetrics.widthPixels + ", height: " + displayMetrics.heightPixels);
		// 文字内容监听
		this.addTextChangedListener(this);
		// 选择菜单回调
		this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			public void onDestroyActionMode(ActionMode mode) {
			}

			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
		});
		// 创建手势监听（用于手指在屏幕上滑动）
		gestureDetector = new GestureDetector(this.getContext(), new TouchGestureListener());
	}

	/**
	 * The test uses plain pixels, not density-scaled ones, and is strict: dx 30 and dy 40 give a
	 * distance of exactly 50, which misses.
	 */
	private boolean isNearEndHandle(float x, float y) {
		float dx = getScrollX() + x - endHandlePoint.x;
		float dy = getScrollY() + y - endHandlePoint.y;
		return Math.sqrt(dx * dx + dy * dy) < 50;
	}

	/**
	 * ACTION_DOWN tests this handle first, so when both knobs are within 50 px of the touch the
	 * start handle wins.
	 */
	private boolean isNearStartHandle(float x, float y) {
		float dx = getScrollX() + x - startHandlePoint.x;
		float dy = getScrollY() + y - startHandlePoint.y;
		return Math.sqrt(dx * dx + dy * dy) < 50;
	}

	// 键盘弹出后再设置的光标位置
	private void setSelectionAfterKeyBoardOpened(int selection) {
		// The stored offset is applied by the global-layout listener that onKeyboardShown adds,
		// and it is clamped there to the text length; until then the caret sits at 0.
		pendingSelection = selection;
		setSelection(0);
	}

	/**
	 * Removes every size span and adds one covering the whole text. Its end is inclusive, so text
	 * typed at the end inherits the size, but text typed at offset 0 does not. Because no
	 * characters change, onTextChanged does not run, and the listener is notified here directly.
	 */
	private void setSizeForAllText(int size) {
		Spannable spannable = getText();
		// remove
		AbsoluteSizeSpan[] sizeSpans = spannable.getSpans(0, spannable.length(), AbsoluteSizeSpan.class);
		if ((sizeSpans != null) && (sizeSpans.length > 0)) {
			int spanCount = sizeSpans.length;
			for (int j = 0; j < spanCount; j++)
				spannable.removeSpan(sizeSpans[j]);
		}
		// set
		spannable.setSpan(new AbsoluteSizeSpan(size, true), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		OnRichTextChangedListener listener = this.richTextListener;
		if (listener != null)
			listener.onContentChanged(spannable);
	}

	/**
	 * Focus is requested before showSoftInput because the input method only attaches to a focused
	 * view; if the service is unavailable nothing happens.
	 */
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			requestFocus();
			imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * Used by the single tap while the keyboard is hidden; the tap has already parked the target
	 * offset in pendingSelection.
	 */
	private void showKeyboardDelayed() {
		postDelayed(() -> RichEditText.this.showKeyboard(), 100L);
	}

	// 输入格式状态改变通知给应用层
	private void notifyFormatState(Spannable spannable, int start, int end) {
		boolean bold = SpanStateHelper.isBold(spannable, start, end);
		boolean italic = SpanStateHelper.isItalic(spannable, start, end);
		boolean underline = SpanStateHelper.isUnderline(spannable, start, end);
		int fgColor = SpanStateHelper.getFgColor(spannable, start, end);
		int bgColor = SpanStateHelper.getBgColor(spannable, start, end);
		int fontSize = SpanStateHelper.getFontSize(spannable, start, end);
		// 字号全选模式时传 -1
		if (this.allTextSizeMode)
			fontSize = -1;
		// 强制字号，默认 0 时不生效
		if (this.forcedFontSize != 0)
			fontSize = this.forcedFontSize;
		if (this.formatStateListener != null)
			this.formatStateListener.updateStyle(bold, italic, underline, fontSize, fgColor, bgColor);
	}

	/**
	 * Shrinks the view by the keyboard height and then, once after the next layout, applies
	 * pendingSelection. The listener removes itself first so that later layouts do not move the
	 * caret again.
	 */
	@Override
	public void onKeyboardShown(int displayHeight) {
		Log.d(TAG, "onSoftKeyboardOpened::" + displayHeight);
		keyboardVisible = true;
		// 调整高度
		ViewGroup.LayoutParams lp = getLayoutParams();
		// The new height is taken from the current height; for example, 1600 minus a 700 keyboard
		// gives 900. onKeyboardHidden restores MATCH_PARENT.
		lp.height = getHeight() - displayHeight;
		requestLayout();

		// 布局完成后，修正光标位置
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				// 移除画面监听（否则将出现多次回调）
				RichEditText.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// 光标位置
				if (pendingSelection >= 0) {
					int i = pendingSelection;
					Editable text = getText();
					if (text != null) {
						// 将光标位置限定在内容长度范围内
						int len = text.length();
						// The text may have shrunk since the tap: an offset of 50 with 30
						// characters puts the caret at 30. Afterwards pendingSelection is reset to
						// -1 so that the next layout leaves the caret alone.
						if (i > len) i = len;
						setSelection(i);
					}
					pendingSelection = -1;
				}
			}
		});
	}

	/**
	 * Called after onTextChanged has applied pending styles, so the listener sees the styled
	 * result; any edit also hides the handles.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		// 进入落字状态后，拖拽框失效
		handlesActive = false;
		OnRichTextChangedListener listener = this.richTextListener;
		if (listener != null)
			listener.onContentChanged(editable);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Undoes onKeyboardShown by letting the view fill its parent again.
	 */
	@Override
	public void onKeyboardHidden() {
		Log.d(TAG, "onSoftKeyboardClosed::");
		keyboardVisible = false;
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		requestLayout();
	}

	/**
	 * The very first callback after construction is skipped because the flag starts true. After
	 * that, the style at the selection is reported before the pending fields are cleared, so the
	 * report reflects the existing spans only.
	 */
	@Override
	public void onSelectionChanged(int selStart, int selEnd) {
		// 忽略首次回调
		if (skipNextSelectionChange) {
			skipNextSelectionChange = false;
			return;
		}
		Spannable spannable = getText();
		// 输入状态
		notifyFormatState(spannable, selStart, selEnd);
		// 样式缓冲
		clearPendingStyles();
		// 没有内容时，强制依次动态控制光标颜色 和 字体大小
		if (spannable.length() == 0) {
			// 字体颜色
			ForegroundColorSpan[] colorSpans = spannable.getSpans(0, 0, ForegroundColorSpan.class);
			for (ForegroundColorSpan span : colorSpans)
				spannable.removeSpan(span);
			// On empty text, zero-length colour and 24 dp size spans are placed at 0 with both
			// ends inclusive, so the first character typed grows them and takes that colour and
			// size.
			spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// 字号大小
			AbsoluteSizeSpan[] sizeSpans = spannable.getSpans(0, 0, AbsoluteSizeSpan.class);
			for (AbsoluteSizeSpan span : sizeSpans)
				spannable.removeSpan(span);
			spannable.setSpan(new AbsoluteSizeSpan(24, true), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		// 光标在开头时，缓存开头处的样式
		else if (selStart == selEnd && selStart == 0) {
			// With the caret at offset 0 of non-empty text, the spans reaching offset 0 become
			// pending styles, so the next insertion at the very beginning copies the first
			// character's size, colour and highlight. When no span is found, the defaults are 24,
			// the same colour constant as the empty case, and 0.
			AbsoluteSizeSpan[] sizeSpans = spannable.getSpans(0, 0, AbsoluteSizeSpan.class);
			if (sizeSpans.length > 0) {
				pendingFontSize = sizeSpans[0].getSize();
			} else {
				pendingFontSize = 24;
			}
			ForegroundColorSpan[] colorSpans = spannable
					.getSpans(0, 0, ForegroundColorSpan.class);
			if (colorSpans.length > 0) {
				pendingColor = colorSpans[0]
						.getForegroundColor();
			} else {
				pendingColor = 0xFFFF0000;
			}
			BackgroundColorSpan[] bgColorSpans = spannable
					.getSpans(0, 0, BackgroundColorSpan.class);
			if (bgColorSpans.length > 0) {
				pendingBgColor = bgColorSpans[0]
						.getBackgroundColor();
			} else {
				pendingBgColor = 0;
			}
		}
	}

	// 选中删除是 count 为 0
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 停用
		this.removeTextChangedListener(this);
		// Each pending style is applied in turn over the inserted range [start, start + count) and
		// then reset to null, so it affects exactly one insertion. After a deletion count is 0 and
		// the ranges are empty. The watcher is detached while spans are rewritten and reattached
		// at the end.
		Spannable spannable = getText();
		int spanStart;
		int spanEnd;
		// 粗体
		if (pendingBold != null) {
			if (pendingBold) {
				// Text typed at the span's end keeps the style. For example, typing "ab" at offset 5
				// gives bold over [5, 7), and the next character extends it to [5, 8).
				spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				StyleSpan[] styleSpans;
				styleSpans = spannable.getSpans(start, start + count, StyleSpan.class);
				if ((styleSpans != null) && (styleSpans.length > 0)) {
					int spanCount = styleSpans.length;
					for (int j = 0; j < spanCount; j++) {
						StyleSpan styleSpan = styleSpans[j];
						// The span is cut back to end at the insertion point, and whatever lay after
						// the inserted text gets a fresh span with the same style. A bold-italic span
						// therefore drops both styles over the inserted text, not only bold.
						if (((styleSpan.getStyle() == Typeface.BOLD) || (styleSpan.getStyle() == Typeface.BOLD_ITALIC))
								&& (spannable.getSpanStart(styleSpan) < start)) {
							spanStart = spannable.getSpanStart(styleSpan);
							spanEnd = spannable.getSpanEnd(styleSpan);
							spannable.setSpan(styleSpan, spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							if (spanEnd > start + count)
								spannable.setSpan(new StyleSpan(styleSpan.getStyle()), start + count,
										spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			}
			pendingBold = null;
		}
		// 斜体
		if (pendingItalic != null) {
			if (pendingItalic) {
				spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				StyleSpan[] styleSpans = spannable.getSpans(start, start + count, StyleSpan.class);
				if ((styleSpans != null) && (styleSpans.length > 0)) {
					int spanCount = styleSpans.length;
					for (int j = 0; j < spanCount; j++) {
						StyleSpan styleSpan = styleSpans[j];
						// The split is the same as for bold above.
						if (((styleSpan.getStyle() == Typeface.ITALIC) || (styleSpan.getStyle() == Typeface.BOLD_ITALIC))
								&& (spannable.getSpanStart(styleSpan) < start)) {
							spanStart = spannable.getSpanStart(styleSpan);
							spanEnd = spannable.getSpanEnd(styleSpan);
							spannable.setSpan(styleSpan, spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							if (spanEnd > start + count)
								spannable.setSpan(new StyleSpan(styleSpan.getStyle()), start + count,
										spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			}
			pendingItalic = null;
		}
		// 下划线
		if (pendingUnderline != null) {
			if (pendingUnderline) {
				spannable.setSpan(new UnderlineSpan(), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				UnderlineSpan[] underlineSpans = spannable.getSpans(start, start + count, UnderlineSpan.class);
				if ((underlineSpans != null) && (underlineSpans.length > 0)) {
					int spanCount = underlineSpans.length;
					for (int j = 0; j < spanCount; j++) {
						UnderlineSpan underlineSpan = underlineSpans[j];
						// Unlike bold and italic, every underline span that begins before the
						// insertion point is cut, because underline has no combined variants.
						if (spannable.getSpanStart(underlineSpan) < start) {
							spanStart = spannable.getSpanStart(underlineSpan);
							spanEnd = spannable.getSpanEnd(underlineSpan);
							spannable.setSpan(underlineSpan, spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							if (spanEnd > start + count)
								spannable.setSpan(new UnderlineSpan(), start + count, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			}
			pendingUnderline = null;
		}
		// 字体色
		if (pendingColor != null) {
			ForegroundColorSpan[] colorSpans = spannable.getSpans(start, start + count, ForegroundColorSpan.class);
			if ((colorSpans != null) && (colorSpans.length > 0)) {
				int spanCount = colorSpans.length;
				for (int j = 0; j < spanCount; j++) {
					ForegroundColorSpan foregroundColorSpan = colorSpans[j];
					// For a span beginning before the insertion, three pieces result. A colour
					// span over [2, 10) with 3 characters inserted at 5 has grown to [2, 13); it
					// becomes [2, 5) with the old colour, [5, 8) with the pending colour, and [8,
					// 13) with the old colour again.
					if (spannable.getSpanStart(foregroundColorSpan) < start) {
						spanStart = spannable.getSpanStart(foregroundColorSpan);
						spanEnd = spannable.getSpanEnd(foregroundColorSpan);
						spannable.setSpan(foregroundColorSpan, spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						spannable.setSpan(new ForegroundColorSpan(pendingColor), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						if (spanEnd > start + count)
							spannable.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()),
									start + count, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						// When the span starts at or after the insertion point, it is re-anchored
						// to begin at start, and the pending color is laid over the inserted
						// text.
						spannable.setSpan(foregroundColorSpan, start, spannable.getSpanEnd(foregroundColorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						spannable.setSpan(new ForegroundColorSpan(pendingColor), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
			} else {
				spannable.setSpan(new ForegroundColorSpan(pendingColor), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			pendingColor = null;
		}
		// 高亮色
		if (pendingBgColor != null) {
			BackgroundColorSpan[] bgColorSpans = spannable.getSpans(start, start + count, BackgroundColorSpan.class);
			if ((bgColorSpans != null) && (bgColorSpans.length > 0)) {
				int spanCount = bgColorSpans.length;
				for (int j = 0; j < spanCount; j++) {
					BackgroundColorSpan backgroundColorSpan = bgColorSpans[j];
					// Same three-way cut as for text colour, applied to the highlight colour.
					if (spannable.getSpanStart(backgroundColorSpan) < start) {
						spanStart = spannable.getSpanStart(backgroundColorSpan);
						spanEnd = spannable.getSpanEnd(backgroundColorSpan);
						spannable.setSpan(backgroundColorSpan, spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						spannable.setSpan(new BackgroundColorSpan(pendingBgColor), start, start + count,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						if (spanEnd > start + count)
							spannable.setSpan(
									new BackgroundColorSpan(backgroundColorSpan.getBackgroundColor()),
									start + count, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						spannable.setSpan(backgroundColorSpan, start,
								spannable.getSpanEnd(backgroundColorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						spannable.setSpan(new BackgroundColorSpan(pendingBgColor), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
			} else {
				spannable.setSpan(new BackgroundColorSpan(pendingBgColor), start, start + count,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			pendingBgColor = null;
		}
		// 字号大小
		if (pendingFontSize != null) {
			AbsoluteSizeSpan[] sizeSpans = spannable.getSpans(start, start + count, AbsoluteSizeSpan.class);
			if ((sizeSpans != null) && (sizeSpans.length > 0)) {
				int spanCount = sizeSpans.length;
				for (int j = 0; j < spanCount; j++) {
					AbsoluteSizeSpan absoluteSizeSpan = sizeSpans[j];
					// Same three-way cut as for text colour; sizes are created in dp because the
					// second constructor argument is true.
					if (spannable.getSpanStart(absoluteSizeSpan) < start) {
						spanStart = spannable.getSpanStart(absoluteSizeSpan);
						spanEnd = spannable.getSpanEnd(absoluteSizeSpan);
						spannable.setSpan(absoluteSizeSpan, spanStart, start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						spannable.setSpan(new AbsoluteSizeSpan(pendingFontSize, true), start, start + count,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						if (spanEnd > start + count)
							spannable.setSpan(new AbsoluteSizeSpan(absoluteSizeSpan.getSize(), true),
									start + count, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else {
						spannable.setSpan(absoluteSizeSpan, start, spannable.getSpanEnd(absoluteSizeSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						spannable.setSpan(new AbsoluteSizeSpan(pendingFontSize, true), start, start + count, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
				}
			} else {
				spannable.setSpan(new AbsoluteSizeSpan(pendingFontSize, true), start, start + count,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			pendingFontSize = null;
		}
		// 启用
		this.addTextChangedListener(this);
	}

	/**
	 * Always consumes the event and never calls super.onTouchEvent, so EditText's own caret
	 * placement, selection and scrolling do not run. Handle dragging is tried first, then the
	 * gesture detector sees every event.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// 拖拽
		if (handlesActive) {
			moveSelectionHandle(event);
		}
		// 上下滚动
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * While a handle is being dragged (dragMode 1 for start, 2 for end), any scrollTo on this view
	 * is dropped, so the text stays still under the finger; ACTION_UP or ACTION_CANCEL re-enables
	 * it.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if (dragMode != -1)
			return;
		super.scrollTo(x, y);
	}

	/**
	 * ACTION_DOWN chooses which handle is held, ACTION_MOVE moves it, and ACTION_UP or
	 * ACTION_CANCEL releases it. The line for the finger is clamped so that the start handle never
	 * goes below the end's line and the end handle never goes above the start's line, and the
	 * offset is kept at least one character away from the other end, so the selection never
	 * becomes empty.
	 */
	private void moveSelectionHandle(MotionEvent event) {
		int action = event.getActionMasked();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				dragMode = -1;
				break;
			case MotionEvent.ACTION_DOWN:
				if (isNearStartHandle(x, y)) {
					dragMode = 1;
				} else if (isNearEndHandle(x, y)) {
					dragMode = 2;
				} else {
					dragMode = -1;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Layout layout = getLayout();
				int scrollY = getScrollY();
				if (dragMode == 1) {
					int lineA = layout.getLineForVertical((int) (scrollY + y - startHandleOffsetY));
					int lineB = layout.getLineForOffset(selectionEndCache);
					int offset = layout.getOffsetForHorizontal(lineA > lineB ? lineB : lineA, x);
					int end = getSelectionEnd();
					if (offset >= end) {
						// For example, with the end at 20, a computed offset of 25 becomes 19,
						// leaving the selection [19, 20).
						offset = end - 1;
					}
					// When end is 0, the adjusted offset is -1 and this move is ignored.
					if (offset < 0 || end < 0 || offset > end) {
						break;
					}
					setSelection(offset, end);
				} else if (dragMode == 2) {
					int lineA = layout.getLineForVertical((int) (scrollY + y - endHandleOffsetY));
					int lineB = layout.getLineForOffset(selectionStartCache);
					int offset = layout.getOffsetForHorizontal(lineA < lineB ? lineB : lineA, x);
					int start = getSelectionStart();
					if (offset <= start) {
						// Mirrors the start handle: with the start at 7, an offset of 4 becomes 8.
						offset = start + 1;
					}
					if (offset < 0 || start < 0 || offset < start) {
						break;
					}
					setSelection(start, offset);
				}
				break;
		}
	}

	/**
	 * Runs after the text is drawn, so the handles lie on top of it; the selection cache is
	 * refreshed on every frame, even when no handles are shown.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		selectionStartCache = getSelectionStart();
		selectionEndCache = getSelectionEnd();
		if (handlesActive && selectionEndCache > selectionStartCache) {// 有选中内容时绘制拖拽控制点
			int p = getPaddingLeft();
			Layout layout = getLayout();
			int lineA = layout.getLineForOffset(selectionStartCache);
			int xA = p + (int) layout.getPrimaryHorizontal(selectionStartCache);
			int lineB = layout.getLineForOffset(selectionEndCache);
			int xB = p + (int) layout.getPrimaryHorizontal(selectionEndCache);
			int topA = layout.getLineTop(lineA);
			int bottomA = layout.getLineBottom(lineA);
			int topB = layout.getLineTop(lineB);
			int bottomB = layout.getLineBottom(lineB);
			drawSelectionHandle(canvas, topA, bottomA, xA, startHandlePoint);
			// Stores how far the knob sits below the middle of its line, for the drag code's y
			// correction.
			startHandleOffsetY = startHandlePoint.y - ((bottomA + topA) / 2);
			drawSelectionHandle(canvas, topB, bottomB, xB, endHandlePoint);
			endHandleOffsetY = endHandlePoint.y - ((bottomB + topB) / 2);
		}
	}

	/**
	 * Left empty, so a long press adds none of TextView's own context menu entries.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	@Override
	public void pasteText() {
		ClipData clipData = clipboardManager.getPrimaryClip();
		if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0).getText() != null) {
			String str = clipData.getItemAt(0).getText().toString().trim();
			// The pattern is anchored at both ends, so the clip is emptied only when, after
			// trimming, it is exactly "#" followed by eight hex digits. For example, " #0A0B0C0D "
			// gives an empty insert, while "x #0A0B0C0D" is pasted unchanged.
			Pattern pattern = Pattern.compile("^(#[0-9a-fA-F]{8})$");
			Matcher matcher = pattern.matcher(str);
			str = matcher.replaceAll("");
			Editable text = getText();
			// The text goes in at the selection start without replacing any selected text, and
			// because it is a text change, onTextChanged applies any pending styles to it.
			if (text != null) {
				// The text is inserted into the editable in place, so existing spans are kept.
				text.insert(getSelectionStart(), str);
			}
		}
	}

	/**
	 * Only the plain characters of the selection are copied; spans are not carried into the clip,
	 * and an empty selection copies an empty string.
	 */
	@Override
	public void copyText() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		String data = getText().toString();
		ClipData clipData = ClipData.newPlainText(null, data.substring(start, end));
		clipboardManager.setPrimaryClip(clipData);
	}

	public Spannable getContent() {
		return getText();
	}

	public String getFontName() {
		return fontName;
	}

	// 获取对齐方式
	public String getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * Also shows the drag handles, unlike the inherited selectAll.
	 */
	@Override
	public void selectAll() {
		handlesActive = true;
		setSelection(0, getText().length());
	}

	/**
	 * Each call builds and registers a new KeyboardVisibilityListener on the given root;
	 * onKeyboardShown and onKeyboardHidden are driven from it.
	 */
	public void setActivityRootView(View view) {
		KeyboardVisibilityListener listener = new KeyboardVisibilityListener(view);
		listener.addListener(this);
	}

	/**
	 * With a caret, the colour becomes pending for the next insertion. With a selection, each
	 * overlapping highlight span is handled by position: empty spans are dropped, spans inside the
	 * selection are replaced, spans running past the end are trimmed to start at end, and spans
	 * beginning before the selection are split. For example, [0, 10) with a selection of [3, 6)
	 * becomes [0, 3) in the old colour, [3, 6) in the new colour and [6, 10) in the old colour.
	 */
	@Override
	public void setBgColorForSelectedText(int color) {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		// setting the bgcolor of selected
		if (start < end) {
			// 获取选区间的背景色span，以便叠加应用
			Spannable spannable = getText();
			BackgroundColorSpan[] bgColorSpans = spannable.getSpans(start, end, BackgroundColorSpan.class);
			if ((bgColorSpans != null) && (bgColorSpans.length > 0)) {
				int spanCount = bgColorSpans.length;
				for (int i = 0; i < spanCount; i++) {
					BackgroundColorSpan backgroundColorSpan = bgColorSpans[i];
					// Only spans with a positive type id are reshaped; others are left where they
					// are.
					if (backgroundColorSpan.getSpanTypeId() <= 0)
						continue;
					if (spannable.getSpanStart(backgroundColorSpan) == spannable.getSpanEnd(backgroundColorSpan)) {
						// 清除空 span
						spannable.removeSpan(backgroundColorSpan);
					} else {
						if (spannable.getSpanStart(backgroundColorSpan) >= start) {
							if (spannable.getSpanEnd(backgroundColorSpan) <= end) {
								spannable.removeSpan(backgroundColorSpan);
								spannable.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							} else {
								spannable.setSpan(backgroundColorSpan, end, spannable.getSpanEnd(backgroundColorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								spannable.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						} else {
							spannable.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							if (spannable.getSpanEnd(backgroundColorSpan) > end)
								spannable.setSpan(new BackgroundColorSpan(backgroundColorSpan.getBackgroundColor()), end,
										spannable.getSpanEnd(backgroundColorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							spannable.setSpan(backgroundColorSpan, spannable.getSpanStart(backgroundColorSpan), start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			} else {// 首次应用
				spannable.setSpan(new BackgroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			OnRichTextChangedListener listener = this.richTextListener;
			if (listener != null)
				listener.onContentChanged(spannable);
		}
		// setting the style that is to be applied next
		else {
			pendingBgColor = color;
		}
	}

	// 选中区域背景色
	@Override
	public void setBgColorSelectedArea(int color) {
		// Colours the whole view's background rather than any text span, then tells both
		// listeners.
		this.setBackgroundColor(color);
		OnRichTextChangedListener listener = this.richTextListener;
		if (listener != null)
			listener.onBgColorChanged(color);
		AreaBgColorListener bgColorListener = this.areaBgColorListener;
		if (bgColorListener != null)
			bgColorListener.onAreaBgColorChanged(color);
	}

	/**
	 * Setting bold on a selection adds a new span over it without removing existing ones, so spans
	 * stack; clearing it only cuts pure BOLD spans. With a caret, the value is kept in pendingBold
	 * for the next insertion.
	 */
	@Override
	public void setBoldForSelectedText(boolean bold) {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start < end) {
			Spannable spannable = getText();
			int i;
			if (bold) {
				spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				StyleSpan[] styleSpans = spannable.getSpans(start, end, StyleSpan.class);
				int spanCount;
				if ((styleSpans != null) && (styleSpans.length > 0)) {
					spanCount = styleSpans.length;
					for (i = 0; i < spanCount; i++) {
						StyleSpan styleSpan = styleSpans[i];
						// Only pure BOLD is removed here; BOLD_ITALIC spans are left
						// unchanged. A span straddling the selection is cut into the parts before
						// start and after end.
						if (styleSpan.getStyle() == Typeface.BOLD) {
							if (spannable.getSpanStart(styleSpan) == spannable
									.getSpanEnd(styleSpan)) {
								spannable.removeSpan(styleSpan);
							} else if (spannable.getSpanStart(styleSpan) >= start) {
								if (spannable.getSpanEnd(styleSpan) <= end) {
									spannable.removeSpan(styleSpan);
								} else {
									spannable.setSpan(styleSpan, end, spannable.getSpanEnd(styleSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								}
							} else {
								// A bold span over [0, 10) cleared over [3, 6) leaves [0, 3) and a
								// new span over [6, 10).
								if (spannable.getSpanEnd(styleSpan) > end)
									spannable.setSpan(new StyleSpan(styleSpan.getStyle()), end, spannable.getSpanEnd(styleSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								spannable.setSpan(styleSpan, spannable.getSpanStart(styleSpan), start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						}
					}
				}
			}
			OnRichTextChangedListener listener = richTextListener;
			if (listener != null)
				listener.onContentChanged(spannable);
		} else {
			pendingBold = bold;
		}
	}

	/**
	 * Uses the same split rules as setBgColorForSelectedText, applied to text colour, and keeps
	 * the colour pending when only a caret is present.
	 */
	@Override
	public void setColorForSelectedText(int color) {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		Spannable spannable;
		if (start < end) {
			spannable = getText();
			ForegroundColorSpan[] colorSpans = spannable.getSpans(start, end, ForegroundColorSpan.class);
			if ((colorSpans != null) && (colorSpans.length > 0)) {
				int spanCount = colorSpans.length;
				for (int i = 0; i < spanCount; i++) {
					ForegroundColorSpan foregroundColorSpan = colorSpans[i];
					if (foregroundColorSpan.getSpanTypeId() <= 0)
						continue;
					if (spannable.getSpanStart(foregroundColorSpan) == spannable.getSpanEnd(foregroundColorSpan))
						spannable.removeSpan(foregroundColorSpan);
					else {
						if (spannable.getSpanStart(foregroundColorSpan) >= start) {
							if (spannable.getSpanEnd(foregroundColorSpan) <= end) {
								spannable.removeSpan(foregroundColorSpan);
								spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							} else {
								spannable.setSpan(foregroundColorSpan, end, spannable.getSpanEnd(foregroundColorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						} else {
							spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							if (spannable.getSpanEnd(foregroundColorSpan) > end)
								spannable.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), end,
										spannable.getSpanEnd(foregroundColorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							spannable.setSpan(foregroundColorSpan, spannable.getSpanStart(foregroundColorSpan), start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			} else {
				spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			OnRichTextChangedListener listener = richTextListener;
			if (listener != null)
				listener.onContentChanged(spannable);
		} else {
			pendingColor = color;
		}
	}

	/**
	 * The typeface applies to all text in the view, because it is set on the view rather than as a
	 * span.
	 */
	@Override
	public void setFontName(String fontName) {
		this.fontName = fontName;
		setTypeface(TypefaceManager.getInstance(getContext()).getTypeface(fontName));
		OnRichTextChangedListener listener = this.richTextListener;
		if (listener != null) {
			listener.onFontNameChanged(fontName);
		}
	}

	// 对齐方式
	@Override
	public void setHorizontalAlignment(String alignment) {
		// A null argument throws NullPointerException in the string switch. "right" maps to
		// ALIGN_OPPOSITE, which is the right edge for left-to-right text.
		Layout.Alignment layoutAlignment = Layout.Alignment.ALIGN_CENTER;
		switch (alignment) {
			case "center":
				layoutAlignment = Layout.Alignment.ALIGN_CENTER;
				break;
			case "left":
				layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
				break;
			case "right":
				layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
		}
		Spannable spannable = getText();
		AlignmentSpan.Standard[] alignmentSpans = spannable.getSpans(0, spannable.length(), AlignmentSpan.Standard.class);
		if ((alignmentSpans != null) && (alignmentSpans.length > 0)) {
			int spanCount = alignmentSpans.length;
			for (int j = 0; j < spanCount; j++)
				spannable.removeSpan(alignmentSpans[j]);
		}
		// The single alignment span also covers text inserted at either end. Unknown strings
		// fall back to centre.
		spannable.setSpan(new AlignmentSpan.Standard(layoutAlignment), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		OnRichTextChangedListener listener = richTextListener;
		if (listener != null)
			listener.onContentChanged(spannable);
	}

	/**
	 * Mirrors setBoldForSelectedText for italic: setting it stacks a new span, and clearing it
	 * only cuts pure ITALIC spans.
	 */
	@Override
	public void setItalicForSelectedText(boolean italic) {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start < end) {
			Spannable spannable = getText();
			int i;
			if (italic) {
				spannable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				StyleSpan[] styleSpans = spannable.getSpans(start, end, StyleSpan.class);
				int spanCount;
				if ((styleSpans != null) && (styleSpans.length > 0)) {
					spanCount = styleSpans.length;
					for (i = 0; i < spanCount; i++) {
						StyleSpan styleSpan = styleSpans[i];
						// Only pure ITALIC is removed here. The split is the same as for bold.
						if (styleSpan.getStyle() == Typeface.ITALIC) {
							if (spannable.getSpanStart(styleSpan) == spannable.getSpanEnd(styleSpan))
								spannable.removeSpan(styleSpan);
							else if (spannable.getSpanStart(styleSpan) >= start) {
								if (spannable.getSpanEnd(styleSpan) <= end) {
									spannable.removeSpan(styleSpan);
								} else {
									spannable.setSpan(styleSpan, end, spannable.getSpanEnd(styleSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								}
							} else {
								if (spannable.getSpanEnd(styleSpan) > end) {
									spannable.setSpan(new StyleSpan(styleSpan.getStyle()), end, spannable.getSpanEnd(styleSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								}
								spannable.setSpan(styleSpan, spannable.getSpanStart(styleSpan), start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						}
					}
				}
			}
			OnRichTextChangedListener listener = this.richTextListener;
			if (listener != null)
				listener.onContentChanged(spannable);
		} else {
			pendingItalic = italic;
		}
	}

	public void setOnRichTextChangedListener(OnRichTextChangedListener listener) {
		this.richTextListener = listener;
	}

	/**
	 * Size -1 turns on all-text mode and sets the whole text to 24 dp. The next call of any size
	 * then leaves the mode and applies that size to the whole text, whatever the selection; only
	 * later calls affect the selection or the caret. For example, -1, then 18, then 20 on [2, 5)
	 * gives all text 24, then all text 18, then [2, 5) at 20.
	 */
	@Override
	public void setSizeForSelectedText(int size) {
		// 特殊字号 -1：为整个内容设置默认字号，并进入字号全选模式
		if (size == -1) {
			this.allTextSizeMode = true;
			OnRichTextChangedListener listener = this.richTextListener;
			if (listener != null)
				listener.onAllTextSizeModeChanged(true);
			setSizeForAllText(24);
			return;
		}
		// 特殊字号：为整个内容设置字号大小
		if (this.allTextSizeMode) {
			this.allTextSizeMode = false;
			OnRichTextChangedListener listener = this.richTextListener;
			if (listener != null)
				listener.onAllTextSizeModeChanged(false);
			setSizeForAllText(size);
			return;
		}
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start < end) {
			Spannable spannable = getText();
			AbsoluteSizeSpan[] sizeSpans = spannable.getSpans(start, end, AbsoluteSizeSpan.class);
			int spanCount;
			if ((sizeSpans != null) && (sizeSpans.length > 0)) {
				spanCount = sizeSpans.length;
				for (int i = 0; i < spanCount; i++) {
					AbsoluteSizeSpan absoluteSizeSpan = sizeSpans[i];
					if (absoluteSizeSpan.getSpanTypeId() <= 0)
						continue;
					if (spannable.getSpanStart(absoluteSizeSpan) == spannable.getSpanEnd(absoluteSizeSpan))
						spannable.removeSpan(absoluteSizeSpan);
					else {
						if (spannable.getSpanStart(absoluteSizeSpan) >= start) {
							if (spannable.getSpanEnd(absoluteSizeSpan) <= end) {
								spannable.removeSpan(absoluteSizeSpan);
								spannable.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							} else {
								spannable.setSpan(absoluteSizeSpan, end, spannable.getSpanEnd(absoluteSizeSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								spannable.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						} else {
							spannable.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							if (spannable.getSpanEnd(absoluteSizeSpan) > end)
								spannable.setSpan(new AbsoluteSizeSpan(absoluteSizeSpan.getSize(), true), end,
										spannable.getSpanEnd(absoluteSizeSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							spannable.setSpan(absoluteSizeSpan, spannable.getSpanStart(absoluteSizeSpan), start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						}
					}
				}
			} else {
				spannable.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			OnRichTextChangedListener listener = richTextListener;
			if (listener != null)
				listener.onContentChanged(spannable);
			return;
		}
		pendingFontSize = size;
	}

	/**
	 * The listener is called from setBgColorSelectedArea after the view background changes.
	 */
	public void setTxtAreaBgColor(AreaBgColorListener listener) {
		this.areaBgColorListener = listener;
	}

	/**
	 * Mirrors setBoldForSelectedText for underline, except that clearing cuts every underline span
	 * with a positive type id.
	 */
	@Override
	public void setUnderlineForSelectedText(boolean underline) {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (start < end) {
			Spannable spannable = getText();
			int i;
			if (underline) {
				spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				UnderlineSpan[] underlineSpans = spannable.getSpans(start, end, UnderlineSpan.class);
				int spanCount;
				if ((underlineSpans != null) && (underlineSpans.length > 0)) {
					spanCount = underlineSpans.length;
					for (i = 0; i < spanCount; i++) {
						UnderlineSpan underlineSpan = underlineSpans[i];
						if (underlineSpan.getSpanTypeId() <= 0)
							continue;
						if (spannable.getSpanStart(underlineSpan) == spannable.getSpanEnd(underlineSpan))
							spannable.removeSpan(underlineSpan);
						else {
							if (spannable.getSpanStart(underlineSpan) >= start) {
								if (spannable.getSpanEnd(underlineSpan) <= end) {
									spannable.removeSpan(underlineSpan);
								} else {
									spannable.setSpan(underlineSpan, end, spannable.getSpanEnd(underlineSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								}
							} else {
								if (spannable.getSpanEnd(underlineSpan) > end)
									spannable.setSpan(new UnderlineSpan(), end, spannable.getSpanEnd(underlineSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								spannable.setSpan(underlineSpan, spannable.getSpanStart(underlineSpan), start, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
						}
					}
				}
			}
			OnRichTextChangedListener listener = richTextListener;
			if (listener != null)
				listener.onContentChanged(spannable);
			return;
		} else {
			pendingUnderline = underline;
			return;
		}
	}

	// 对齐方式
	@Override
	public void setVerticalAlignment(String alignment) {
		// Only stored and forwarded to the listener; the layout of the text is not changed here.
		this.verticalAlignment = alignment;
		OnRichTextChangedListener listener = richTextListener;
		if (listener != null)
			listener.onVerticalAlignmentChanged(alignment);
	}

	// 选区背景色回调
	public interface AreaBgColorListener {
		/**
		 * Called with the colour just set as the view's background.
		 */
		void onAreaBgColorChanged(int color);
	}

	/**
	 * Receives every touch from onTouchEvent. Returning false from onDown does not stop
	 * long-press, tap or scroll detection, because the return value of
	 * gestureDetector.onTouchEvent is ignored.
	 */
	private class TouchGestureListener implements GestureDetector.OnGestureListener {
		/**
		 * Does nothing while handles are shown or the text is empty. Otherwise it maps the touch
		 * to an offset and selects one character on each side of it, clamped to the text. An
		 * offset of 0 gives [0, 1), and an offset of 5 in 5 characters gives [4, 5), so the
		 * selection is never empty.
		 */
		public void onLongPress(MotionEvent event) {
			if (RichEditText.this.handlesActive) {
				return;
			}
			int x = (int) event.getX();
			int y = ((int) event.getY());
			Editable text = getText();
			if (text == null || text.length() == 0) {
				return;
			}
			handlesActive = true;
			// 获取行
			Layout layout = RichEditText.this.getLayout();
			// The touch y is shifted by the scroll and the top padding before the layout lookup,
			// because the layout measures from the top of the text, not from the view.
			int line = layout.getLineForVertical(getScrollY() + y - getTotalPaddingTop());
			int offset = layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft());
			// 长按时选中
			int start = offset - 1;
			if (start < 0) {
				start = 0;
			}
			int end = offset + 1;
			if (end > text.length()) {
				end = text.length();
			}
			RichEditText.this.setSelection(start, end);
		}

		public boolean onDown(MotionEvent event) {
			return false;
		}

		public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
			return false;
		}

		// 上下滚屏翻动
		public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
			// Scrolling is off while a handle is held. The new scroll y is the current one plus
			// distanceY, kept between 0 and the layout height plus 60 minus the view height. For
			// example, a 2000-pixel layout in a 900-pixel view allows 0 to 1160, and content that
			// fits allows only 0.
			if (RichEditText.this.dragMode != -1) {
				return false;
			}
			int canvasHeight = (int) (RichEditText.this.getScrollY() + distanceY);
			if (canvasHeight < 0) {
				canvasHeight = 0;
			}
			int maxHeight = 60 + RichEditText.this.getLayout().getHeight();
			if (maxHeight < RichEditText.this.getHeight()) {
				maxHeight = 0;
			} else {
				maxHeight -= RichEditText.this.getHeight();
			}
			if (canvasHeight > maxHeight) {
				canvasHeight = maxHeight;
			}
			scrollTo(0, canvasHeight);
			return true;
		}

		public void onShowPress(MotionEvent event) {
		}

		/**
		 * Always hides the handles. If the keyboard is hidden, the tapped offset is parked, the
		 * caret goes to 0 and the keyboard is requested after 100 ms; onKeyboardShown then places
		 * the caret. If the keyboard is already up, the caret moves at once.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			handlesActive = false;
			// 获取需要设置的坐标
			int x = (int) event.getX();
			int y = ((int) event.getY());
			// 获取行
			Layout layout = getLayout();
			int line = layout.getLineForVertical(getScrollY() + y - getTotalPaddingTop());
			int offset = layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft());
			if (!keyboardVisible) {
				RichEditText.this.setSelectionAfterKeyBoardOpened(offset);
				RichEditText.this.showKeyboardDelayed();
			} else {
				LogUtils.debug(RichEditText.TAG, "onSingleTapUp->offset:" + offset);
				// 设置下标位置
				setSelection(offset);
			}
			return true;
		}
	}
}
