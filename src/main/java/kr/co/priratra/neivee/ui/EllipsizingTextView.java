package kr.co.priratra.neivee.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kr.co.priratra.neivee.R;

/**
 * TextView that truncates its own text and adds an ellipsis instead of using the built-in
 * ellipsize. fullText keeps the untruncated text. The shown text is rebuilt in onDraw whenever
 * needsRefresh is set.
 */
public class EllipsizingTextView extends AppCompatTextView {
    public static final String ELLIPSIS = "\u2026";

    /**
     * Trailing dots, commas, ellipses, semicolons, colons and whitespace are stripped before the
     * ellipsis is added, so the text never ends in something like ".…".
     */
    public static final Pattern ENDING_PUNCTUATION_PATTERN =
            Pattern.compile("[.,\u2026;:\\s]*$", Pattern.DOTALL);

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

    public final List<EllipsizeListener> listeners = new ArrayList<>();
    public boolean ellipsized;
    public int maxLines;
    public float lineSpacingMultiplier = 1.0f;
    public float lineSpacingExtra = 0.0f;
    public boolean needsRefresh;
    public boolean ignoreTextChange;
    public String fullText;
    public Pattern endPunctuationPattern;
    public boolean multiline;

    /**
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    /**
     * @param context The context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context  The context the view is running in, through which it can
     *                 access the current theme, resources, etc.
     * @param attrs    The attributes of the XML tag that is inflating the view.
     * @param defStyle An attribute in the current theme that contains a
     *                 reference to a style resource that supplies default values for
     *                 the view. Can be 0 to not look for defaults.
     */
    public EllipsizingTextView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();

        // ellipsizing will be done manually, override any predefined android:ellipsize attribute
        super.setEllipsize(null);

        int[] attrsArray = new int[]{
                android.R.attr.maxLines
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        // set maxLines to the value given in android:maxLines
        // if it was not given, fall back to using unlimited
        final int n = ta.getInt(0, Integer.MAX_VALUE);
        setMaxLines(n);
        setEndPunctuationPattern(ENDING_PUNCTUATION_PATTERN);
        ta.recycle();

        TypedArray ta1 = context.obtainStyledAttributes(attrs, R.styleable.EllipsizingTextView);
        // Index 0 of the custom styleable turns on multiline mode. It defaults to false.
        multiline = ta1.getBoolean(0, false);
        ta1.recycle();
    }

    /**
     * Line height is taken from an empty-text layout, so this assumes every line is as tall as the
     * first. For example, 100px of inner height with 24px lines gives 4.
     */
    private int getFullyVisibleLinesCount() {
        Layout layout = createLayout("");
        return (getHeight() - getPaddingTop() - getPaddingBottom())
                / layout.getLineBottom(0);
    }

    /**
     * Line budget: maxLines if it is set, otherwise as many lines as fit in the current height.
     */
    private int getLinesCount() {
        if (isMaxLinesUnbounded()) {
            int fullyVisibleLinesCount = getFullyVisibleLinesCount();
            if (fullyVisibleLinesCount == -1) {
                return 1;
            } else {
                return fullyVisibleLinesCount;
            }
        } else {
            return maxLines;
        }
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize settings are not respected
    }

    /**
     * Whether maxLines is unlimited ({@link Integer#MAX_VALUE}).
     */
    public boolean isMaxLinesUnbounded() {
        return maxLines == Integer.MAX_VALUE;
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Truncation runs at draw time because createLayout reads the final width from getWidth().
        if (needsRefresh) {
            // Multiline mode cuts each newline-separated line one character at a time until it
            // plus the ellipsis fits on one row. maxLines is not used here.
            if (multiline) {
                String[] lines = fullText.split("\\n");
                final StringBuilder sb = new StringBuilder();
                boolean ellipsized = false;
                for (String singleLine : lines) {
                    boolean needsEllipsis = false;
                    while (createLayout(singleLine + ELLIPSIS).getLineCount() > 1) {
                        needsEllipsis = true;
                        ellipsized = true;
                        singleLine = singleLine.substring(0, singleLine.length() - 1);
                    }
                    sb.append(endPunctuationPattern.matcher(singleLine).replaceFirst(""));
                    sb.append(needsEllipsis ? ELLIPSIS : "");
                    sb.append("\n");
                }
                String modified = sb.toString();
                if (modified.endsWith("\n")) {
                    // Get rid of trailing newline.
                    modified = modified.substring(0, modified.length() - 1);
                }
                // ignoreTextChange stops this setText from replacing fullText with the shortened
                // text. The finally block resets it even if setText throws.
                if (!modified.contentEquals(getText())) {
                    ignoreTextChange = true;
                    try {
                        setText(modified);
                    } finally {
                        ignoreTextChange = false;
                    }
                }
                needsRefresh = false;
                // Listeners fire only when the ellipsized state flips, not on every redraw.
                if (ellipsized != this.ellipsized) {
                    this.ellipsized = ellipsized;
                    for (final EllipsizeListener listener : listeners) {
                        listener.onEllipsizeChanged(ellipsized);
                    }
                }
            } else {
                String workText = fullText;
                boolean ellipsized = false;


                Layout layout = createLayout(workText);
                final int linesCount = getLinesCount();
                final int lineCount = layout.getLineCount();
                // Cuts at the end of the last allowed line, then drops whole words from the end
                // until the text plus the ellipsis fits. If no space is left, trimming stops and
                // the text may still overflow.
                if (lineCount > linesCount) {
                    workText = fullText.substring(0, layout.getLineEnd(linesCount - 1)).trim();
                    while (createLayout(workText + ELLIPSIS).getLineCount() > linesCount) {
                        int lastSpace = workText.lastIndexOf(' ');
                        if (lastSpace == -1) {
                            break;
                        }
                        workText = workText.substring(0, lastSpace);
                    }

                    // For example, "Hello, world" trimmed to "Hello," becomes "Hello…".
                    workText = endPunctuationPattern.matcher(workText).replaceFirst("");
                    workText = workText + ELLIPSIS;
                    ellipsized = true;
                }
                // The text is only set when it differs, because setText leads to another layout
                // and draw.
                if (!workText.contentEquals(getText())) {
                    ignoreTextChange = true;
                    try {
                        setText(workText);
                    } finally {
                        ignoreTextChange = false;
                    }
                }
                needsRefresh = false;
                if (ellipsized != this.ellipsized) {
                    this.ellipsized = ellipsized;
                    for (final EllipsizeListener listener : listeners) {
                        listener.onEllipsizeChanged(ellipsized);
                    }
                }
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With unbounded maxLines, the line budget depends on the height, and a width change moves
        // the line breaks, so either resize must fit the text again.
        if (isMaxLinesUnbounded() || w != oldw) {
            needsRefresh = true;
        }
    }

    @Override
    public void onTextChanged(final CharSequence text, final int start,
                              final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text set by the truncation itself is skipped, so fullText always holds the last text set
        // from outside.
        if (!ignoreTextChange) {
            fullText = text.toString();
            needsRefresh = true;
        }
    }

    /**
     * Sets pattern to remove from the end of text before adding the ellipsis.
     */
    public void setEndPunctuationPattern(Pattern pattern) {
        endPunctuationPattern = pattern;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Stored so that createLayout measures with the same spacing the view draws with.
        this.lineSpacingExtra = add;
        this.lineSpacingMultiplier = mult;

        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Any change, including to unbounded, makes the next draw fit the text again.
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        needsRefresh = true;
    }

    @Override
    public void setPadding(final int left, final int top, final int right, final int bottom) {
        super.setPadding(left, top, right, bottom);
        // Padding changes the usable height, which sets the line budget only when maxLines is
        // unbounded.
        if (isMaxLinesUnbounded()) {
            needsRefresh = true;
        }
    }

    /**
     * Measures at the view's current inner width, which is read at call time. Results only hold
     * once the view has been laid out.
     */
    public final Layout createLayout(String workingText) {
        return new StaticLayout(
                workingText,
                getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier,
                lineSpacingExtra,
                false);
    }
}
