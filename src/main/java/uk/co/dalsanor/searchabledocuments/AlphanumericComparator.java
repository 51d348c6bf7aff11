/*
 * Compares strings by splitting each into alternating runs of digits and non-digits and comparing
 * them run against run from the start. compare walks both strings side by side, using chunkEnd to
 * find where the current run stops; two digit runs compare as whole numbers, any other pair
 * through the Collator. The first unequal pair decides the order, and if every pair matches, the
 * string with more text left sorts after the other.
 */
package uk.co.dalsanor.searchabledocuments;

import java.math.BigInteger;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts text naturally: runs of digits compare by their numeric value ("Part 2" before "Part 10"), other
 * text compares by the locale's rules, ignoring case. Null sorts first.
 */
public class AlphanumericComparator implements Comparator<String> {

    private final Collator collator;

    public AlphanumericComparator(Locale locale) {
        collator = Collator.getInstance(locale);
        // SECONDARY strength ignores case but still tells accents apart, so "part" and "Part"
        // compare equal while "resume" and "résumé" do not.
        collator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(String one, String two) {
        if (one == null || two == null) {
            // Example: null against "a" gives -1, "a" against null gives 1, and two nulls give 0.
            return one == null ? (two == null ? 0 : -1) : 1;
        }
        int i = 0;
        int j = 0;
        while (i < one.length() && j < two.length()) {
            int endOne = chunkEnd(one, i);
            int endTwo = chunkEnd(two, j);
            String chunkOne = one.substring(i, endOne);
            String chunkTwo = two.substring(j, endTwo);
            int result;
            if (Character.isDigit(chunkOne.charAt(0)) && Character.isDigit(chunkTwo.charAt(0))) {
                // BigInteger takes runs of any length without overflow; "007" and "7" compare
                // equal, so the loop goes on to the following runs.
                result = new BigInteger(chunkOne).compareTo(new BigInteger(chunkTwo));
            } else {
                result = collator.compare(chunkOne, chunkTwo);
            }
            if (result != 0) {
                return result;
            }
            i = endOne;
            j = endTwo;
        }
        // Example: "Part 2" against "Part 10" compares the runs "Part " and "Part ", which are
        // equal, then 2 against 10, which returns -1 before reaching this line. When one string
        // runs out first, its remaining length is 0 and it sorts first.
        return Integer.compare(one.length() - i, two.length() - j);
    }

    private static int chunkEnd(String s, int start) {
        // The first character decides whether the run is all digits or all non-digits; start must
        // lie inside the string, which the loop in compare ensures.
        boolean digits = Character.isDigit(s.charAt(start));
        int end = start + 1;
        while (end < s.length() && Character.isDigit(s.charAt(end)) == digits) {
            end++;
        }
        return end;
    }
}
