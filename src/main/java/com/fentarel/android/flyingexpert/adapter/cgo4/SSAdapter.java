/*
 * Maps shutter speed values reported as integers to labels such as 1/250sec, using two parallel
 * tables ordered by value from 60sec at -1536 to 1/16000sec at 3584. getSSCurrentSupportValue
 * picks the labels between a min and max value and stores the start index in minIndex.
 * getCurrentValueIndex later subtracts that start to give a position within the picked range, so
 * its result depends on the latest range call. The lookups parse the stored strings and scan
 * linearly, stopping at the first larger value.
 */
package com.fentarel.android.flyingexpert.adapter.cgo4;

import java.util.ArrayList;
import java.util.List;

/***
 * 快扣值适配
 *
 * */
public class SSAdapter {
	/*Store the string and value of shutter*/
	private int minIndex = 0;
	private int maxIndex = 0;
    /**
     * Holds the values for tvDisplayList at the same index; the 61 pairs must stay aligned and in
     * ascending numeric order, negative values included.
     */
    private List<String> tvValueList=new ArrayList<String>();
	private List<String> tvDisplayList=new ArrayList<String>();
	
	{
        tvValueList.add("-1536");
        tvDisplayList.add("60sec");

        tvValueList.add("-1450");
        tvDisplayList.add("50sec");

        tvValueList.add("-1365");
        tvDisplayList.add("40sec");

        tvValueList.add("-1280");
        tvDisplayList.add("30sec");

        tvValueList.add("-1194");
        tvDisplayList.add("25sec");

        tvValueList.add("-1109");
        tvDisplayList.add("20sec");

        tvValueList.add("-1024");
        tvDisplayList.add("15sec");

        tvValueList.add("-938");
        tvDisplayList.add("13sec");

        tvValueList.add("-853");
        tvDisplayList.add("10sec");

        tvValueList.add("-768");
        tvDisplayList.add("8sec");

        tvValueList.add("-682");
        tvDisplayList.add("6sec");

        tvValueList.add("-597");
        tvDisplayList.add("5sec");

        tvValueList.add("-512");
        tvDisplayList.add("4sec");

        tvValueList.add("-426");
        tvDisplayList.add("3.2sec");

        tvValueList.add("-341");
        tvDisplayList.add("2.5sec");

        tvValueList.add("-256");
        tvDisplayList.add("2sec");

        tvValueList.add("-170");
        tvDisplayList.add("1.6sec");

        tvValueList.add("-85");
        tvDisplayList.add("1.3sec");

        tvValueList.add("0");
        tvDisplayList.add("1sec");

        tvValueList.add("86");
        tvDisplayList.add("1/1.3sec");

        tvValueList.add("171");
        tvDisplayList.add("1/1.6sec");

        tvValueList.add("256");
        tvDisplayList.add("1/2sec");

        tvValueList.add("342");
        tvDisplayList.add("1/2.5sec");

        tvValueList.add("427");
        tvDisplayList.add("1/3.2sec");

        tvValueList.add("512");
        tvDisplayList.add("1/4sec");

        tvValueList.add("598");
        tvDisplayList.add("1/5sec");

        tvValueList.add("683");
        tvDisplayList.add("1/6sec");

        tvValueList.add("768");
        tvDisplayList.add("1/8sec");

        tvValueList.add("854");
        tvDisplayList.add("1/10sec");


        tvValueList.add("939");
        tvDisplayList.add("1/13sec");

        tvValueList.add("1024");
        tvDisplayList.add("1/15sec");

        tvValueList.add("1110");
        tvDisplayList.add("1/20sec");

        tvValueList.add("1195");
        tvDisplayList.add("1/25sec");

        tvValueList.add("1280");
        tvDisplayList.add("1/30sec");

        tvValueList.add("1366");
        tvDisplayList.add("1/40sec");

        tvValueList.add("1451");
        tvDisplayList.add("1/50sec");

        tvValueList.add("1536");
        tvDisplayList.add("1/60sec");

        tvValueList.add("1622");
        tvDisplayList.add("1/80sec");

        tvValueList.add("1707");
        tvDisplayList.add("1/100sec");

        tvValueList.add("1792");
        tvDisplayList.add("1/125sec");

        tvValueList.add("1878");
        tvDisplayList.add("1/160sec");

        tvValueList.add("1963");
        tvDisplayList.add("1/200sec");

        tvValueList.add("2048");
        tvDisplayList.add("1/250sec");

        tvValueList.add("2134");
        tvDisplayList.add("1/320sec");

        tvValueList.add("2219");
        tvDisplayList.add("1/400sec");

        tvValueList.add("2304");
        tvDisplayList.add("1/500sec");

        tvValueList.add("2390");
        tvDisplayList.add("1/640sec");

        tvValueList.add("2475");
        tvDisplayList.add("1/800sec");

        tvValueList.add("2560");
        tvDisplayList.add("1/1000sec");

        tvValueList.add("2646");
        tvDisplayList.add("1/1300sec");

        tvValueList.add("2731");
        tvDisplayList.add("1/1600sec");

        tvValueList.add("2816");
        tvDisplayList.add("1/2000sec");

        tvValueList.add("2902");
        tvDisplayList.add("1/2500sec");

        tvValueList.add("2987");
        tvDisplayList.add("1/3200sec");

        tvValueList.add("3072");
        tvDisplayList.add("1/4000sec");

        tvValueList.add("3158");
        tvDisplayList.add("1/5000sec");

        tvValueList.add("3243");
        tvDisplayList.add("1/6400sec");

        tvValueList.add("3328");
        tvDisplayList.add("1/8000sec");

        tvValueList.add("3414");
        tvDisplayList.add("1/10000sec");

        tvValueList.add("3499");
        tvDisplayList.add("1/13000sec");

        tvValueList.add("3584");
        tvDisplayList.add("1/16000sec");
	}

	/**
	 * @return get the default shutter values.
	 * */
	public List<String> getSSDefaultSupportValue() {
		// Hands back the display table itself, which is the same object that later subList ranges
		// are taken from.
		return tvDisplayList;
	}

	/**
	 * @param minValue,maxValue current min and max value from the upper limit and lower limit.
	 * */
	public List<String> getSSCurrentSupportValue(int minValue, int maxValue) {
		minIndex = getMinIndex(tvValueList, minValue);
		maxIndex = getMaxIndex(tvValueList, maxValue);
		
		// Example: (0, 1024) gives minIndex 18 (1sec) and maxIndex 31 (1110 is the first value
		// above 1024), so the range is 1sec through 1/15sec, 13 labels. subList returns a view
		// backed by tvDisplayList.
		return tvDisplayList.subList(minIndex, maxIndex);
	}
	
	private int getMinIndex(List<String> desList, int minValue) {
		for (int i = 0; i < desList.size(); i++) {
			int curValue = Integer.parseInt(desList.get(i));
			if (minValue < curValue) {
				// Returns the entry at or below minValue: 0 stops at 86 (index 19) and yields 18,
				// while -1000 stops at -938 (index 7) and yields 6, the 15sec entry.
				return i-1;
			}
		}
		
		// Reached when no value exceeds minValue, that is when minValue is 3584 or more; the range
		// then starts at the first label.
		return 0;
	}
	
	private int getMaxIndex(List<String> desList, int maxValue) {
		for (int i = 0; i < desList.size(); i++) {
			int curValue = Integer.parseInt(desList.get(i));
			if (curValue > maxValue) {
				// This index is the exclusive end for subList, so the entry that stops the loop is
				// left out of the range.
				return i;
			}
		}
		
		// No value exceeds maxValue, so the range runs to the last label, 1/16000sec.
		return desList.size();
	}
	
	/**
	 * get the default shutter values fit the values of camera.
	 * */
	public int getCurrentValueIndex(int ssValue) {
		for(int i = 0; i < tvValueList.size(); i++) {
			int curValue = Integer.parseInt(tvValueList.get(i));
			if(curValue == ssValue) {
				// On an exact match with minIndex 18, the value 512 (index 24) gives 6, the 1/4sec
				// position in the range.
				return i - minIndex;
			} else if(ssValue < curValue) {
				// Between two entries the lower one is chosen: 500 stops at 512 and gives 23 - 18
				// = 5, the 1/3.2sec position.
				return i-1 - minIndex;
			}
		}

		// Reached only when ssValue is above 3584, which is every table value.
		return 0;
	}
}
