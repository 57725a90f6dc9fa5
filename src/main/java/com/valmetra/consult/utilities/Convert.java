/*
 * Stateless static helpers for strings and numbers: substrings, validation by regular expression,
 * splitting, padding, random integers, amount formatting, hex arithmetic, Base64 image encoding,
 * capitalisation and S3 URL matching. The amount formatters build their digit groups with padLeft.
 * hexAddition pads its inputs with padLeft and converts each digit through hexToDecimal and
 * decimalToHex.
 */
package com.valmetra.consult.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

public class Convert {

    private static final String TAG = Convert.class.getSimpleName();
    /**
     * One or more ASCII digits. A sign or spaces make the whole match fail.
     */
    private static final String regex = "\\p{Digit}+";
    private static final String regxName = "^[a-zA-Z ]*$";
    /**
     * Exactly ten digits, the first being 7, 8 or 9.
     */
    private static final String mobilePattern = "^[789]\\d{9}$";
    private static final String s3UrlIdentifierPattern = "(s3-|s3\\.)?(.*)\\.amazonaws\\.com/.(.*)";

    /**
     * Throws StringIndexOutOfBoundsException when startPosition + length runs past the end of
     * message.
     */
    public static String subString(String message, int startPosition, int length){

        return message.substring(startPosition,startPosition+length);
    }

    public static String subString(String message, int start){
        return message.substring(start);
    }

    public static boolean isValidInteger (String text){
        boolean isValidInteger;

        // The regex rejects signs and non-digits first. parseInt then catches values that are too
        // large, so "2147483648" returns false.
        if (text.matches(regex) ){
            try{
                Integer.parseInt(text);
                isValidInteger=true;
            }catch (NumberFormatException e){
                isValidInteger=false;
            }
        }else {
            isValidInteger=false;
        }

        return isValidInteger;
    }

    /**
     * The pattern uses *, so an empty string is accepted as a valid name.
     */
    public static boolean isValidName(String value){

        return  value.matches(regxName);
    }


    public static boolean isValidMobile(String value){
        return  value.matches(mobilePattern);
    }

    public static boolean isValidEmail(CharSequence target) {
        return !(target == null) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * The delimiter is a regular expression, and split drops trailing empty pieces. Example: "a ,
     * b," split on "," gives ["a", "b"].
     */
    public static String[] storeStringAsArrayStr(String slot, String delimiter) {

        String[] slotArray = new String[slot.split(delimiter).length];
        String[] slotSplitArray = slot.split(delimiter);
        for (int i = 0; i < slotArray.length; i++) {
            slotArray[i] = slotSplitArray[i].trim();
        }
        return slotArray;
    }

    /**
     * Example: padNumber(7, 3) gives "007". A number already wider than padLength is left
     * unchanged.
     */
    public static String padNumber(int padNumber,int padLength){
        return String.format("%0"+padLength+"d",padNumber);
    }

    /**
     * A string that is already n or more characters long is returned as is. A multi-character
     * paddingChar can push the result past n.
     */
    public static String padRight(String s, int n, String paddingChar) {
        StringBuilder sb = new StringBuilder(n);
        sb.append(s);

        while (sb.length() < n) {
            sb.append(paddingChar);
        }

        return sb.toString();
    }

    /**
     * Example: padLeft("5", 3, "0") gives "005". Padding is inserted at the front one piece at a
     * time until the length reaches at least n.
     */
    public static String padLeft(String s, int n, String paddingChar) {
        StringBuilder sb = new StringBuilder(n);
        sb.append(s);

        while (sb.length() < n) {
            sb.insert(0, paddingChar);
        }

        return sb.toString();
    }

    public static int randomInt(int minValue, int maxValue) {
        // The range includes both ends: randomInt(1, 6) returns a value from 1 to 6.
        return (new Random()).nextInt(maxValue - minValue + 1) + minValue;
    }

    /**
     * Groups the thousands in threes, then the hundreds of thousands in twos. Example: 1234567.891
     * takes 567.891 to "567.89" and then ",567.89". The remaining 1234 is at least 100, so ",34"
     * and then "12" are added in front, giving "12,34,567.89". Amounts below 1000 are simply given
     * two decimals.
     */
    public static String getAmountText(double amount){
        String amountText="";

        try{

            if(amount>=1000)
            {
                // Padding to six characters keeps a small remainder three digits wide before the
                // point, e.g. 5.0 becomes "005.00".
                amountText = "," + Convert.padLeft(String.format(Locale.US, "%.2f", amount % 1000), 6, "0");
                long value = (long) (amount / 1000);
                if (value >= 100L) {
                    amountText = "," + Convert.padLeft(value % 100 + "", 2, "0") + amountText;
                    amountText = value / 100 + amountText;
                } else
                    amountText = +value + amountText;
            }
            else
                amountText = String.format(Locale.US, "%.2f", amount);

        }catch (Exception e){
            Log.e(TAG,"Exception in getAmountText",e);
        }

        return amountText;
    }

    /**
     * Uses the same grouping as the double version but with no decimals. Example: 1234567 gives
     * "12,34,567".
     */
    public static String getAmountText(int amount)
    {

        String amountText="";

        try {
            if (amount >= 1000) {
                amountText = "," + Convert.padLeft(amount % 1000 + "", 3, "0");
                long value = amount / 1000;
                if (value >= 100L) {
                    amountText = "," + Convert.padLeft(value % 100 + "", 2, "0") + amountText;
                    amountText = value / 100 + amountText;
                } else
                    amountText = +value + amountText;
            } else
                amountText = "" + amount;
        }catch (Exception e){
            Log.e(TAG,"Exception in getAmountText",e);
        }

        return  amountText;
    }

    /**
     * Adds two hex strings digit by digit from the right, carrying into the next digit. Example:
     * "1A" + "F" pads "F" to "0F". The right digit A+F=25 is written as 9 with carry 1, and the
     * left digit 1+0+1=2, giving "29". The result has the length of the longer input.
     */
    public static String hexAddition(String hex1, String hex2){
        StringBuilder hexAddition = new StringBuilder();
        int remainder=0;
        int sum=0;

        if(hex1.length()>hex2.length()){
            hex2=padLeft(hex2,hex1.length(),"0");

        }else if(hex1.length()<hex2.length()){
            hex1=padLeft(hex1,hex2.length(),"0");
        }

        for(int i=hex1.length()-1;i>=0;i--)
        {
            sum=remainder+hexToDecimal(hex1.charAt(i)+"")+hexToDecimal(hex2.charAt(i)+"");
            if(sum>15) {
                remainder = sum / 16;
                sum=sum%16;
            }else remainder = 0;

            hexAddition.insert(0,decimalToHex(sum));
        }
        return hexAddition.toString();
    }

    /**
     * Case-insensitive, building the value one digit at a time. Example: "1f" gives 16*1 + 15 =
     * 31.
     */
    public static int hexToDecimal(String hex){
        String digits = "0123456789ABCDEF";
        hex=hex.toUpperCase();
        int value=0;

        for (int i=0;i<hex.length();i++){
            value=(16*value)+digits.indexOf(hex.charAt(i));
        }

        return value;
    }

    public static String decimalToHex(int decimal){
        String digits = "0123456789ABCDEF";

        // Zero is handled here because the loop below would otherwise produce an empty string for
        // it.
        if(decimal==0)return  "0";

        StringBuilder hexValue=new StringBuilder();

        // Example: 255 gives digit 15 ("F"), then 15 ("F") again, so "FF". Negative input skips
        // the loop and yields an empty string.
        while(decimal>0){
            int digit = decimal%16;
            hexValue.insert(0,digits.charAt(digit));

            decimal=decimal/16;
        }

        return hexValue.toString();
    }

    /**
     * Returns an empty string for a null, empty or missing path, or when any step throws. PNG is
     * lossless, so the quality value 70 has no effect. Base64.DEFAULT inserts line breaks into the
     * output.
     */
    public static String getBase64Image(String imagePath){
        String base64String="";
        try {
            if(imagePath!=null && !imagePath.equals("")){
                File imageFile=new File(imagePath);
                if (imageFile.exists()){
                    Bitmap photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 70, baos);
                    byte[] profileImage = baos.toByteArray();
                    Log.d(TAG,"byte array:"+ Arrays.toString(profileImage));
                    base64String = Base64.encodeToString(profileImage, Base64.DEFAULT);
                }
            }
        }catch (Exception e){
            Log.e(TAG,"Exception while getBase64Image",e);
        }
        Log.d(TAG,"Image String = *" + base64String + "*");
        return  base64String;
    }

    /**
     * Upper-cases only the first character, keeps the rest as given and trims the result. Example:
     * "alice" gives "Alice". Null or empty input gives "".
     */
    public static String getInitialLatterCaps(String name){
        try{
            if(name!=null && !name.equals("")){
                String firstLetter=name.substring(0,1).toUpperCase();
                String remainingLetters =(name.length()>1)?name.substring(1):"";
                return (firstLetter+remainingLetters).trim();
            }
        }catch (Exception e){
            Log.e(TAG,"Exception while getBase64Image",e);
        }
        return  "";
    }

    /**
     * matches requires the entire URL to fit the pattern, not just a part of it.
     */
    public static boolean isS3UrlFile(String url){
        return  url.matches(s3UrlIdentifierPattern);
    }
}
