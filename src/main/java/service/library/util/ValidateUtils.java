/*
 * Static helpers for null-or-empty checks on strings, lists and arrays, for sign checks, and for
 * lenient integer parsing. Each returns a plain value rather than throwing.
 */
package service.library.util;

import java.util.ArrayList;

public class ValidateUtils {

    /**
     * A whitespace-only string such as " " counts as non-empty.
     */
    public static boolean isEmpty(String data){
        boolean empty = false;
        if(data == null || data.equals("")){
            empty = true;
        }
        return empty;
    }

    public static boolean isEmpty(ArrayList data){
        boolean empty = false;
        if(data == null){
            empty = true;
        }else{
            if(data.size() <= 0){
                empty = true;
            }
        }
        return empty;
    }

    public static boolean isEmpty(String[] data){
        boolean empty = false;
        if(data == null){
            empty = true;
        }else{
            if(data.length <= 0){
                empty = true;
            }
        }
        return empty;
    }

    /**
     * Zero counts as empty, so a real value of 0 is indistinguishable from "missing".
     */
    public static boolean isEmpty(int data){
        boolean empty = false;
        if(data == 0){
            empty = true;
        }
        return empty;
    }

    public static boolean isEmpty(int[] data){
        boolean empty = false;
        if(data == null){
            empty = true;
        }else{
            if(data.length <= 0){
                empty = true;
            }
        }
        return empty;
    }

    /**
     * NaN yields false, since any comparison with NaN is false.
     */
    public static boolean isNegative(double amount){
        boolean negative = false;
        if(amount < 0){
            negative = true;
        }
        return negative;
    }

    public static boolean isNegative(int number){
        boolean negative = false;
        if(number < 0){
            negative = true;
        }
        return negative;
    }

    /**
     * Removes every dot and space before parsing, so "1.250" gives 1250 and "1 000" gives 1000.
     * Commas are kept, so "1,250" fails. Null, non-numeric or out-of-range input falls into the
     * catch and returns 0, the same as "0".
     */
    public static int parseInteger(String data){
        int number = 0;
        try {
            number = Integer.valueOf(data.trim().replace(".", "").replaceAll(" ", "").trim());
        } catch (Exception f) {
        }
        return number;
    }
}
