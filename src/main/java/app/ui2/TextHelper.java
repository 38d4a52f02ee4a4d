package app.ui2;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.util.Patterns;
import android.widget.EditText;

import androidx.annotation.ColorRes;
import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;

/**
 * A utility class which has functions to manipulate text and input validation functions.
 */
public class TextHelper {

    /**
     * Returns a text which has spaces between each 4 digits.
     *
     * @param context   context to query strings(for example, asterisk)
     * @param text      text to group
     * @return A processed text which will be more readable to human, or {@code null} if the text is shorter than 4 characters.
     */

    public static String groupDigitsWithSpaces(Context context, String text) {
        // Returns null for null, empty, or fewer than 4 characters.
        if (TextUtils.isEmpty(text) || text.length() < 4) return null;
        // Both the pattern and the replacement are regex-interpreted, so a "$" or "\" in the
        // asterisk string is treated as a group reference or escape. Grouping uses the length
        // after replacement.
        text = text.replaceAll("\\*", context.getString(R.string.asterisk));
        int textLen = text.length();
        // Capacity is the chunk count, ceil(length / 4). For example, 9 characters give 3.
        List<String> chunks = new ArrayList<>((textLen + 4 - 1) / 4);
        for (int i = 0; i < textLen; i += 4) {
            String substring = text.substring(i, Math.min(textLen, i + 4));
            chunks.add(substring);
        }
        StringBuilder groupedNumberBuilder = new StringBuilder();
        int 닥쳐 = 0, 이게진짜 = chunks.size();
        for (; 닥쳐 < 이게진짜; ++닥쳐) {
            // Every chunk, including the last, is followed by a space. "123456789" becomes "1234
            // 5678 9 ".
            groupedNumberBuilder.append(chunks.get(닥쳐)).append(" ");
        }
        return groupedNumberBuilder.toString();
    }

    /**
     * Sets a foreground color span to {@link SpannableStringBuilder} from start to end of text.
     *
     * @param builder       builder to set color
     * @param start         start of color span(inclusive)
     * @param end           end of color span(exclusive)
     * @param colorResource resource id of the color to apply
     */
    public static void setForegroundColor(SpannableStringBuilder builder, int start, int end, @ColorRes int colorResource) {
        // Needs App.appContext to be set before this is called.
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(App.appContext, colorResource));
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Appends thousands comma delimiter to given {@param value}.
     *
     * @param value an int value whose comma is to be applied
     * @return Formatted string which has comma
     */
    public static String formatThousands(int value) {
        DecimalFormat formatter;
        // Groups by three with the default locale's separator. 1234567 gives "1,234,567" and -1234
        // gives "-1,234".
        formatter = new DecimalFormat("###,###");
        return formatter.format(value);
    }

    /**
     * Appends the given parts to {@code builder}, separated by hyphens. Nothing is appended
     * unless there are at least two parts.
     *
     * @param builder builder to append to
     * @param parts   parts to join
     * @return the given builder
     */
    public static StringBuilder joinWithDashes(@NonNull StringBuilder builder, String[] parts) {
        // A null, empty or single-element array appends nothing. {"010", "1234", "5678"} appends
        // "010-1234-5678".
        if (parts != null && parts.length > 1) {
            int length = parts.length;
            for (int i = 0; i < length; i++) {
                builder.append(parts[i]);
                if (i < length - 1) {
                    builder.append("-");
                }
            }
        }
        return builder;
    }

    /**
     * Takes in a phone number in string type (010xxxxxxxx, 010-xxxx-xxxx or +8210xxxxxxxx)
     * and splits it into its three parts.
     *
     * @param phoneNumber phone number to split
     * @return String array with area code in index 0, middle digits in index 1, end digits in index 2 or {@code null} if invalid {@param phoneNumber} is given
     */
    public static String[] splitPhoneNumber(String phoneNumber) {
        Matcher matcher;
        Pattern pattern;
        String[] splittedNumber = new String[3];
        if (!TextUtils.isEmpty(phoneNumber)) {
            // <pure number>    <=>     <formatted number>
            // 01012345678              010-1234-5678
            // +821012345678            +82 10-1234-5678
            pattern = Pattern.compile("^((0|\\+82)1([016789]?))-?([0-9]{3,4})-?([0-9]{4})$");
            matcher = pattern.matcher(phoneNumber);
            // The ^ and $ anchors make find() match only the whole string.
            if (matcher.find()) {
                // This pattern always has 5 groups, so a match always fills all three entries.
                if (matcher.groupCount() == 5) {
                    splittedNumber[0] = matcher.group(1);
                    splittedNumber[1] = matcher.group(4);
                    splittedNumber[2] = matcher.group(5);
                }
                return splittedNumber;
            }
        }
        return null;
    }

    /**
     * Checks an email address against the built-in {@link android.util.Patterns#EMAIL_ADDRESS} pattern.
     *
     * @param email email address to check validity.
     * @return whether given {@code email} is valid or not
     */
    public static boolean isValidEmail(@NonNull String email) {
        if (TextUtils.isEmpty(email)) return false;
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email);
        return matcher.matches();
    }

    /**
     * Checks if a given input only consists of lower case letters and digits. No special characters.
     *
     * @param text Text to check
     * @return true if text consists of no special characters nor upper case letters
     */
    public static boolean isAlphanumeric(@NonNull String text) {
        // The empty string, upper-case letters and non-ASCII letters all return false.
        return text != null && text.matches("[a-z0-9]+");
    }

    public static boolean isValidPhoneNumber(@NonNull String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return false;
        // Same shape as the splitPhoneNumber pattern without its outer group. "010-1234-5678" and
        // "01012345678" both match.
        Pattern pattern = Pattern.compile("^(0|\\+82)1([016789]?)-?([0-9]{3,4})-?([0-9]{4})$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    public static boolean containsLetterAndDigit(@NonNull String text) {
        // Needs at least one ASCII letter and one digit, in any order. "abc1" and "1abc" pass,
        // while "1234" and "abcd" fail.
        return text != null && text.matches("(?=.*[a-zA-Z]+.*).*[0-9]+.*");
    }

    /**
     * Formats in the format of("###,###") with {@link DecimalFormat}
     *
     * @param number number to format
     * @return a formatted {@link String} object
     */
    public static String formatNumber(int number) {
        return new DecimalFormat("###,###").format(number);
    }

    /**
     * type must be one of the FONT_SIZE_TYPE_* values. Any other value, or a font that fails to
     * load, adds no span.
     */
    public static void setFontSpan(SpannableStringBuilder builder, int start, int end, int type) {
        @FontRes int fontFamilyResId = 0;
        switch (type) {
            case FONT_SIZE_TYPE_LIGHT: {
                fontFamilyResId = R.font.light;
                break;
            }
            case FONT_SIZE_TYPE_DEMILIGHT: {
                fontFamilyResId = R.font.demilight;
                break;
            }
            case FONT_SIZE_TYPE_REGULAR: {
                fontFamilyResId = R.font.regular;
                break;
            }
            case FONT_SIZE_TYPE_MEDIUM: {
                fontFamilyResId = R.font.medium;
                break;
            }
        }
        if(builder != null && fontFamilyResId != 0) {
            Typeface font = ResourcesCompat.getFont(App.appContext, fontFamilyResId);
            if(font != null) builder.setSpan(new CustomTypefaceSpan(font), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * With dip true, size is taken as dp. Otherwise it is taken as pixels.
     */
    public static void setAbsoluteSize(SpannableStringBuilder builder, int start, int end, int size, boolean dip) {
        if(builder == null) return;
        builder.setSpan(new AbsoluteSizeSpan(size, dip), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * A {@link LineHeightSpan} which adds extra space below each line.
     */
    public static class BottomPaddingSpan implements LineHeightSpan {

        public int padding;
        public BottomPaddingSpan(int padding) {
            this.padding = padding;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
            fm.bottom += padding;
            fm.descent += padding;
        }
    }


    public static final int LINE_HEIGHT_SPAN_TYPE_TOP = 0;
    public static final int LINE_HEIGHT_SPAN_TYPE_BOTTOM = 1;
    public static final int LINE_HEIGHT_SPAN_TYPE_BOTH = 2;
    public static final int FONT_SIZE_TYPE_LIGHT = 0;
    public static final int FONT_SIZE_TYPE_DEMILIGHT = 1;
    public static final int FONT_SIZE_TYPE_REGULAR = 2;
    public static final int FONT_SIZE_TYPE_MEDIUM = 3;

    /**
     * Creates a 10-digit random number string with leading 0s.
     *
     * @return the formatted digits
     */
    public static String generateRandomDigits() {
        // nextDouble is in [0, 1), so the truncated value runs from 0 to 9999999998. The pattern
        // pads it to 10 digits, so 42 becomes "0000000042".
        long number = (long) (new Random().nextDouble() * 9999999999d);
        return new DecimalFormat("0000000000").format(number);
    }

    /**
     * A convenience method to trim an {@link EditText}.
     *
     * @param editText the field to read
     * @return trimmed string
     */
    public static String getTrimmedText(EditText editText) {
        // Returns "" when the field has no Editable.
        return editText.getText() != null ? editText.getText().toString().trim() : "";
    }
}
