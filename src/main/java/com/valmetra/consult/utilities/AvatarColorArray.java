/*
 * Works out the text initials and background colour for a person's avatar from a first and last
 * name. GetAvatarInfo takes the trimmed, upper-cased first letter of each name and picks the
 * colour from the first name's letter alone. It returns both values together in an AvatarDetails.
 */
package com.valmetra.consult.utilities;

public class AvatarColorArray {

    static String TAG = AvatarColorArray.class.getSimpleName();



    /**
     * Immutable only by convention: both fields are public and can be reassigned. The constructor
     * takes the initials first and the colour second, which is the reverse of the order the fields
     * are declared in.
     */
    public static class AvatarDetails {

        public String mBackgroundColor;
        public String mTextInitial;

        public AvatarDetails(String textInitial, String backgroundColor) {
            mBackgroundColor = backgroundColor;
            mTextInitial = textInitial;
        }
    }

    /**
     * Example: ("  anna ", "smith") gives initials "AS" and colour "#1ABC9C". ("bob", "  ") gives
     * "B" with "#16A085". A null or blank first name gives "N/A" and "#1ABC9C" even when a last
     * name is present.
     */
    public static AvatarDetails GetAvatarInfo(String firstName, String lastName) {

        String textInitial;

        String backgroundColor = "#B49255";
        if (firstName != null && !firstName.trim().equals("")) {
            // Leading and trailing whitespace is trimmed, as in the blank test, before taking the
            // initial.
            textInitial = Character.toString(firstName.trim().toUpperCase().charAt(0));

            // The last name only adds a second letter when it is non-blank, so the initials hold
            // either one or two characters.
            if (lastName != null && !lastName.trim().equals("")) {
                textInitial = textInitial + Character.toString(lastName.trim().toUpperCase().charAt(0));
            }

            // Switches on the same trimmed, upper-cased letter that became the first initial. Only
            // the unaccented letters A to Z have their own case.
            switch (firstName.trim().toUpperCase().charAt(0)) {
                case 'A':
                    backgroundColor = "#1ABC9C";
                    break;
                case 'B':
                    backgroundColor = "#16A085";
                    break;
                case 'C':
                    backgroundColor = "#F1C40F";
                    break;
                case 'D':
                    backgroundColor = "#F39C12";
                    break;
                case 'E':
                    backgroundColor = "#2ECC71";
                    break;
                case 'F':
                    backgroundColor = "#27AE60";
                    break;
                case 'G':
                    backgroundColor = "#C1BB49";
                    break;
                case 'H':
                    backgroundColor = "#D35400";
                    break;
                case 'I':
                    backgroundColor = "#3498DB";
                    break;
                case 'J':
                    backgroundColor = "#2980B9";
                    break;
                case 'K':
                    backgroundColor = "#E74C3C";
                    break;
                case 'L':
                    backgroundColor = "#C0392B";
                    break;
                case 'M':
                    backgroundColor = "#9B59B6";
                    break;
                case 'N':
                    backgroundColor = "#8E44AD";
                    break;
                case 'O':
                    backgroundColor = "#BDC3C7";
                    break;
                case 'P':
                    backgroundColor = "#34495E";
                    break;
                case 'Q':
                    backgroundColor = "#2C3E50";
                    break;
                case 'R':
                    backgroundColor = "#95A5A6";
                    break;
                case 'S':
                    backgroundColor = "#7F8C8D";
                    break;
                case 'T':
                    backgroundColor = "#EC87BF";
                    break;
                case 'U':
                    backgroundColor = "#D870AD";
                    break;
                case 'V':
                    backgroundColor = "#F69785";
                    break;
                case 'W':
                    backgroundColor = "#9BA37E";
                    break;
                // X and Y share one colour, the same value used to initialise backgroundColor.
                case 'X':
                    backgroundColor = "#B49255";
                    break;
                case 'Y':
                    backgroundColor = "#B49255";
                    break;
                case 'Z':
                    backgroundColor = "#A94136";
                    break;
                // Digits, punctuation and non-Latin letters land here and share the colour used
                // for 'A' and for a blank name.
                default:
                    backgroundColor = "#1ABC9C";
                    break;
            }
        } else {
            textInitial = "N/A";
            backgroundColor = "#1ABC9C";
        }

        return new AvatarDetails(textInitial, backgroundColor);
    }

}
