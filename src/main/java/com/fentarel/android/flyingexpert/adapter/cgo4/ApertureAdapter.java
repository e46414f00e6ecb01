/*
 * Maps aperture values reported as integers to F-number labels through two parallel tables filled
 * in an instance initializer. getApertureCurrentSupportValue finds the label range that fits a min
 * and max value and stores that range's start index in minIndex. getCurrentValueIndex then
 * subtracts minIndex to turn a value into a position inside that range, so it should be called
 * after the range is set. Both searches rely on the table being in ascending order.
 */
package com.fentarel.android.flyingexpert.adapter.cgo4;

import java.util.ArrayList;
import java.util.List;

/***
 * 光圈值适配
 *
 * */
public class ApertureAdapter {
    /*Store the aperture items*/
    private int minIndex = 0;
    private int maxIndex = 0;
    /**
     * Parallel to avDisplayList: entry i here is the value for label i there, so entries must be
     * added in pairs and the two lists kept the same length.
     */
    private List<String> avValueList = new ArrayList<String>();
    private List<String> avDisplayList = new ArrayList<String>();

    {
        avValueList.add("0");
        avDisplayList.add("F1");

        avValueList.add("86");
        avDisplayList.add("F1.1");

        avValueList.add("171");
        avDisplayList.add("F1.2");

        avValueList.add("256");
        avDisplayList.add("F1.4");

        avValueList.add("342");
        avDisplayList.add("F1.6");

        avValueList.add("427");
        avDisplayList.add("F1.8");

        avValueList.add("512");
        avDisplayList.add("F2");

        avValueList.add("598");
        avDisplayList.add("F2.2");

        avValueList.add("683");
        avDisplayList.add("F2.5");

        avValueList.add("768");
        avDisplayList.add("F2.8");

        avValueList.add("854");
        avDisplayList.add("F3.2");

        avValueList.add("938");
        avDisplayList.add("F3.5");

        avValueList.add("1024");
        avDisplayList.add("F4");

        avValueList.add("1110");
        avDisplayList.add("F4.5");

        avValueList.add("1195");
        avDisplayList.add("F5");

        avValueList.add("1280");
        avDisplayList.add("F5.6");

        avValueList.add("1366");
        avDisplayList.add("F6.3");

        avValueList.add("1451");
        avDisplayList.add("F7.1");

        avValueList.add("1536");
        avDisplayList.add("F8");

        avValueList.add("1622");
        avDisplayList.add("F9");

        avValueList.add("1707");
        avDisplayList.add("F10");

        avValueList.add("1792");
        avDisplayList.add("F11");

        avValueList.add("1878");
        avDisplayList.add("F13");

        avValueList.add("1963");
        avDisplayList.add("F14");

        avValueList.add("2048");
        avDisplayList.add("F16");

        avValueList.add("2134");
        avDisplayList.add("F18");

        avValueList.add("2219");
        avDisplayList.add("F20");

        avValueList.add("2304");
        avDisplayList.add("F22");
    }

    /**
     * @return get the default aperture values.
     */
    public List<String> getApertureDefaultSupportValue() {
        return avDisplayList;
    }

    /**
     * @param minValue,maxValue current min and max value from the upper limit and lower limit.
     * */
    public List<String> getApertureCurrentSupportValue(int minValue, int maxValue) {
        minIndex = getMinIndex(avValueList, minValue);
        maxIndex = getMaxIndex(avValueList, maxValue);

        // Example: (300, 1024) gives minIndex 3 (F1.4, the entry at or below 300) and maxIndex 13
        // (exclusive, the first entry above 1024), so the range is F1.4 to F4. subList returns a
        // view backed by avDisplayList.
        return avDisplayList.subList(minIndex, maxIndex);
    }

    private int getMinIndex(List<String> desList, int minValue) {
        for (int i = 0; i < desList.size(); i++) {
            int curValue = Integer.parseInt(desList.get(i));
            if (minValue < curValue) {
                // Steps back one so the range starts at the last entry not above minValue; for
                // example, 256 stops at 342 (index 4) and returns 3.
                return i - 1;
            }
        }

        return 0;
    }

    private int getMaxIndex(List<String> desList, int maxValue) {
        for (int i = 0; i < desList.size(); i++) {
            int curValue = Integer.parseInt(desList.get(i));
            if (curValue > maxValue) {
                return i;
            }
        }

        return desList.size();
    }

    /**
     * get the default aperture values fit the values of camera.
     */
    public int getCurrentValueIndex(int avValue) {
        for (int i = 0; i < avValueList.size(); i++) {
            int curValue = Integer.parseInt(avValueList.get(i));
            if (curValue == avValue) {
                return i - minIndex;
            } else if (avValue < curValue) {
                // A value between two entries rounds down to the lower one; for example, 1000 with
                // minIndex 3 stops at 1024 (index 12) and returns 11 - 3 = 8, the position of F3.5
                // in the range.
                return i - 1 - minIndex;
            }
        }

        // Reached only when avValue is above every table value.
        return 0;
    }
}
