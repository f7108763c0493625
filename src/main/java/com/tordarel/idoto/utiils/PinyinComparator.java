/*
 * Orders contact groups so that sort letter "*" comes first, then "@", with "#" last; equal sort
 * letters and all other pairs are ordered by comparing the characterParser.getSelling strings of
 * the contacts' user names.
 */
package com.tordarel.idoto.utiils;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.info.ContactGroupData;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactGroupData> {

    @Override
    public int compare(ContactGroupData o1, ContactGroupData o2) {
        if (o1.getMSortLetter().equals(o2.getMSortLetter())) {
            return MFKJApplication.characterParser.getSelling(o1.getMContact().getMUserName()).compareTo(MFKJApplication.characterParser.getSelling(o2.getMContact().getMUserName()));
        } else if (o1.getMSortLetter().equals("*")) {
            return -1;
        } else if (o2.getMSortLetter().equals("*")) {
            return 1;
        } else if (o1.getMSortLetter().equals("@")) {
            return -1;
        } else if (o2.getMSortLetter().equals("@")) {
            return 1;
        } else if (o1.getMSortLetter().equals("#")) {
            return 1;
        } else if (o2.getMSortLetter().equals("#")) {
            return -1;
        } else {
            // Other letters are not compared directly: groups with letters "B" and "A" are ordered
            // only by their names' getSelling strings.
            return MFKJApplication.characterParser.getSelling(o1.getMContact().getMUserName()).compareTo(MFKJApplication.characterParser.getSelling(o2.getMContact().getMUserName()));
        }
    }
}
