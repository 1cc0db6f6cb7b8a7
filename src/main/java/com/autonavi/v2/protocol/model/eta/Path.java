/*
 * Holds one driving route from the ETA response: travel time, length, traffic-light count, status
 * text, polyline coordinates and a list of traffic-status sections. It can render those sections
 * as a horizontal colored bar bitmap. parser reads the JSON and collapses adjacent sections with
 * the same status through mergeByStatus. createTmcBar scales each section's length to pixels
 * against the route length, makes one solid bitmap per section, pads any shortfall with the
 * free-flow color and hands the pieces to mergeBitmap, which draws them left to right. Piece
 * widths are summed in the static mergeTmcBarWidth, which each bar build resets, so two bar builds
 * must not overlap.
 */
package com.autonavi.v2.protocol.model.eta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.autonavi.v2.common.Util;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Coordinate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * <b>Description:</b><br>
 * [eta对应的路径信息]<br>
 * Path主要包含了ETA以及路径经过的点的信息元组
 * </p>
 * 
 */
public class Path {
    
	/**
	 * Bar width in pixels, used when getTmcBar or createTmcBar receives a width of zero or less.
	 */
	private static int DEFAULT_TRAFFIC_BAR_WIDTH = 280;
	/**
	 * Height of every bar piece, computed once at class initialization from Util.dipToPixel with
	 * the RequestManager app context and 6.
	 */
	private static int mTrafficBarHeight = Util.dipToPixel(RequestManager.getAppContext(), 6);
	/**
	 * Running sum of the widths of the bitmaps created by dependColorCreateBitmap for the current
	 * bar; createTmcBar resets it and reads it to pad the bar.
	 */
	private static int mergeTmcBarWidth = 0;
	
	/**高峰时段对应的描述信息*/
    private String mDescription;
    /**自驾用时*/
    private int mTravelTime;
    /**自驾长度*/
    private int mLength;
    /**自驾路线所包含的红绿灯数目*/
    private int mTrafficLightNum;
    /**自驾路线状态说明*/
    private String mStatusDesc;
    
    /**自驾路线坐标点数组*/
    private List<Coordinate> mCoors;
    /**路况状态描述信息*/
    private List<StatusSection> mSections;

    /**
     * Both lists start empty so the getters never return null; parser replaces them only when the
     * JSON carries the matching data.
     */
    public Path() {
        mCoors = new ArrayList<Coordinate>();
        mSections = new ArrayList<Path.StatusSection>();
    }

    /**
     * 高峰时段对应的描述信息
     *
     * @return
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 设置高峰时段对应的描述信息
     *
     * @param description
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }

    public int getTravelTime() {
        return mTravelTime;
    }

    private void setTravelTime(int travelTime) {
        this.mTravelTime = travelTime;
    }

    public int getLength() {
        return mLength;
    }

    private void setLength(int length) {
        this.mLength = length;
    }

    public int getTrafficLightNum() {
        return mTrafficLightNum;
    }

    private void setTrafficLightNum(int trafficLightNum) {
        this.mTrafficLightNum = trafficLightNum;
    }

    public String getStatusDesc() {
        return mStatusDesc;
    }

    private void setStatusDesc(String statusDesc) {
        this.mStatusDesc = statusDesc;
    }

    public List<Coordinate> getCoordinateList() {
        return mCoors;
    }

    private void setCoors(List<Coordinate> coors) {
        this.mCoors = coors;
    }

    /**
     * @param jData
     * @return
     */
    public static Path parser(JSONObject jData) {
        Path path = new Path();
        path.setLength(jData.optInt("length"));
        path.setStatusDesc(jData.optString("statusdesc"));
        path.setTrafficLightNum(jData.optInt("trafficlightnum"));
        path.setTravelTime(jData.optInt("traveltime"));
        if (!TextUtils.isEmpty(jData.optString("polyline"))) {
            // Coordinates are parsed only from a non-empty "polyline" string; otherwise the
            // constructor's empty list remains.
            path.setCoors(Coordinate.parserArray(jData.optString("polyline")));
        }
        // The sections list is replaced only when "statussections" is an array, and runs of equal
        // status are merged before storing.
        if (jData.optJSONArray("statussections") != null) {
            path.setSections(mergeByStatus(StatusSection.parser(jData.optJSONArray("statussections"))));
        }
        return path;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append("\n  [ Path ");
        result.append("\n     description:" + getDescription());
        result.append("\n     travel time: " + getTravelTime() + " second");
        result.append("\n     length: " + getLength());
        result.append("\n     traffic light number: " + getTrafficLightNum());
        result.append("\n     status description: " + getStatusDesc());
        if (getSections().size() > 0) {
            result.append("\n     section list: " + getSections());
        }
        result.append("\n   ]");
        return result.toString();
    }

    /**
     * 自驾路况状态描述信息
     *
     * @return
     */
    public List<StatusSection> getSections() {
        return mSections;
    }

    private void setSections(List<StatusSection> sections) {
        this.mSections = sections;
    }
    
    public Bitmap getTmcBar(final int barWidth) {
    	// Path.this is simply this path; a barWidth of zero or less falls back to the 280-pixel
    	// default.
    	return Path.createTmcBar(Path.this, barWidth);
    }

    /**
     * <p>
     * <b>Description:</b><br>
     * [StatusSection对应的描述信息元组]<br>
     * 1）length=500，表示500米，status=1表示畅通 2）length=500，表示500米，status=2表示缓行
     * 3）length=500，表示500米，status=3表示拥塞 4）length=500，表示500米，status=4表示严重拥塞
     * status=0表示未知
     * 
     */
    public static class StatusSection {
        /**长度，单位米*/
        private int mLength;
        /**所在的状态段的状态*/
        private int mStatus;

        /**
         *长度，单位米
         *
         * @return
         */
        public int getLength() {
            return mLength;
        }

        /**
         * Setters return this so cloneSelf can chain them.
         */
        private StatusSection setLength(int length) {
            this.mLength = length;
            return this;
        }
        
        /**
         * Used by mergeByStatus to absorb the length of a following section with the same status.
         */
        private StatusSection addLength(int length) {
        	this.mLength += length;
        	return this;
        }

        /**
         * 所在的状态段的状态
         *
         * @return
         */
        public int getStatus() {
            return mStatus;
        }

        private StatusSection setStatus(int status) {
            this.mStatus = status;
            return this;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            final StringBuffer result = new StringBuffer();
            result.append("\n  \t\t[ StatusSection ");
            result.append("\n    \t length:" + getLength());
            result.append("\n    \t status: " + getStatus());
            result.append("\n   \t]");
            return result.toString();
        }

        /**
         * @param jData
         * @return
         */
        public static List<StatusSection> parser(JSONArray jData) {
            // A null array gives an empty list, and each null element becomes a section with
            // length 0 and status 0 (unknown).
            List<StatusSection> statusList = new ArrayList<StatusSection>();
            if (jData != null) {
                int size = jData.length();
                for (int i = 0; i < size; i++) {
                    statusList.add(parser(jData.optJSONObject(i)));
                }
            }
            return statusList;
        }

        private static StatusSection parser(JSONObject jData) {
            StatusSection statusSection = new StatusSection();
            if (jData != null) {
                statusSection.setLength(jData.optInt("length"));
                statusSection.setStatus(jData.optInt("status"));
            }
            return statusSection;
        }
        
		/**
		 * The copy lets mergeByStatus grow lengths without changing the sections parsed from JSON.
		 */
		private StatusSection cloneSelf() {
        	StatusSection section = new StatusSection()
        					.setLength(this.getLength())
        					.setStatus(this.getStatus());
        	return section;
        }
    }
    
	/**
	 * 因为路线段可能会连在一起都是同一种状态，因此需要把这种状态的合并一下
	 * 
	 * @param statusSections 路线上的路段状态对象
	 * @return 合并状态一样的路段后的路段状态对象
	 */
	private static List<StatusSection> mergeByStatus(List<StatusSection> statusSections) {
		// A list of zero or one section is returned as given. Example: (length, status) pairs
		// (500,1), (300,1), (200,3), (100,3), (50,1) become (800,1), (300,3), (50,1). Only
		// neighbors merge, so the two status-1 runs stay apart.
		final int size = statusSections.size();
		if (size > 1) {
			List<StatusSection> mergeSections = new ArrayList<StatusSection>();
			// 默认先加入第一个数据
			mergeSections.add(statusSections.get(0).cloneSelf());
			for (int i = 1; i < size; i++) {
				// Comparing against the last merged entry rather than the previous input lets a
				// run of any length fold into one section.
				int preStatus = mergeSections.get(mergeSections.size() - 1).getStatus();
				if (preStatus == statusSections.get(i).getStatus()) {
					mergeSections.get(mergeSections.size() - 1)
										.addLength(statusSections.get(i).getLength());
				} else {
					mergeSections.add(statusSections.get(i).cloneSelf());
				}
			}
			statusSections = mergeSections;
		}

		return statusSections;
	}


	public static Bitmap createTmcBar(Path path, int trafficBarWidth) {
		// 默认先设置长度280px
		if (trafficBarWidth <= 0) {
			trafficBarWidth = DEFAULT_TRAFFIC_BAR_WIDTH;
		}
		return createTmcBar(path.getSections(), path.getLength(), trafficBarWidth);
	}
	
	/**
	 * 融合拥堵信息bmp
	 * 
	 * @param tmcBarArray
	 *            各拥堵段bmp数组
	 * @param tmcBarTotalWidth
	 *            最终bmp的width
	 * @param tmcBarHeight
	 *            补齐部分bmp的height
	 * @return
	 */
	private static Bitmap mergeBitmap(ArrayList<Bitmap> tmcBarArray,
			int tmcBarTotalWidth, int tmcBarHeight) {
		int tmpBtmpWidth = 0;
		// The result height comes from the first piece. createTmcBar always supplies at least one
		// piece when the width is positive, because a total below the width triggers padding.
		final int height = tmcBarArray.get(0).getHeight();
		Bitmap result = Bitmap.createBitmap(tmcBarTotalWidth, height,
				Bitmap.Config.ARGB_8888);
		Canvas mergeCanvas = new Canvas(result);
		final int tmcBarArraySize = tmcBarArray.size() - 1;
		int drawWidth = 0;
		for (int i = 0; i <= tmcBarArraySize; i++) {
			Bitmap tmpBtmap = tmcBarArray.get(i);
			if (tmpBtmap != null) {
				tmpBtmpWidth = tmpBtmap.getWidth();
				mergeCanvas.drawBitmap(tmpBtmap, drawWidth, 0, null);
				drawWidth += tmpBtmpWidth;
				// Each piece is recycled right after drawing, so the caller cannot reuse the
				// bitmaps in the list.
				tmpBtmap.recycle();
			}
		}
		
		// Fills the remainder with the free-flow color when the pieces fall short of the full
		// width.
		if (drawWidth < tmcBarTotalWidth) {   //如果小于bar的长度，默认是畅行的，将剩余的画成绿色
			Bitmap tmpBtmap = dependColorCreateBitmap(tmcBarTotalWidth - drawWidth, tmcBarHeight, 0, 186, 31);
			 mergeCanvas.drawBitmap(tmpBtmap, drawWidth, 0, null);
		}
		
		// When the pieces overflow, the canvas has already clipped everything past
		// tmcBarTotalWidth. The result is then shrunk to 90% width, for example from 280 to 252
		// pixels.
		if (drawWidth > tmcBarTotalWidth) {
			int w = (int) (result.getWidth() * 0.9);
			int h = result.getHeight();
			Bitmap btmp = Bitmap.createScaledBitmap(result, w, h, true); // 最终的bmp也压缩
			return btmp;
		}
		return result;
	}
	
	private static Bitmap dependColorCreateBitmap(final int width, final int height, int red, int green, int blue) {
		// Adds each piece's width to the running total that createTmcBar compares against the bar
		// width.
		mergeTmcBarWidth += width;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawARGB(255, red, green, blue);
		return bmp;
	}

	/**
	 * 根据拥堵信息生成拥堵条的bmp
	 * 
	 * @param statusSection
	 *            拥堵信息
	 * @param restRouteLength
	 *            路线长度
	 * @param trafficBarWidth
	 *            要生成的拥堵条长度
	 * @return
	 */
	private static Bitmap createTmcBar(List<StatusSection> statusSection,
			int restRouteLength, int trafficBarWidth) {
		ArrayList<Bitmap> tmcBarArray = new ArrayList<Bitmap>();
		// Reset so the total counts only the pieces of this bar.
		mergeTmcBarWidth = 0;
		if (statusSection != null) {
			int pathlength = 0;
			int curLength = 0;
			int bmcBarWidth = 0;
			int tmcBarLength = statusSection.size() - 1;
			for (int i = 0; i <= tmcBarLength; i++) {
				curLength = statusSection.get(i).getLength();
				pathlength += curLength;
				// Each section's pixel width is its truncated share of the route. With a 1000 m
				// route and a 280 px bar, a 300 m section gets 300*280/1000 = 84 px. A zero route
				// length, or a section too short to reach 1 px, is forced to 1 px so it stays
				// visible.
				bmcBarWidth = restRouteLength > 0 ? (curLength * trafficBarWidth) / restRouteLength : 0;
				if (bmcBarWidth <= 0) {
					bmcBarWidth = 1;
				}
				// Unknown and free-flowing sections share the padding color. A status outside 0 to
				// 4 adds no piece and no width.
				switch (statusSection.get(i).getStatus()) {
				case Path.UNKNOW_STATE:
					 tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth,
							 mTrafficBarHeight, 0, 186, 31));
					break;
				case Path.UNBLOCK_STATE:
					 tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth,
					 mTrafficBarHeight, 0, 186, 31));
					break;
				case Path.SLOW_STATE:
					 tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth,
							 mTrafficBarHeight, 255, 186, 0));
					break;
				case Path.BLOCK_STATE:
					 tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth,
							 mTrafficBarHeight, 243, 29, 32));
					break;
				case Path.BLOCK_HEAVY_STATE:
					 tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth,
							 mTrafficBarHeight, 168, 9, 11));
					break;
				default:
					break;
				}
			}
			// When the sections cover less than the route length, the uncovered distance is scaled
			// the same way and drawn in the free-flow color. For example, 800 of 1000 m covered on
			// a 280 px bar leaves 200*280/1000 = 56 px.
			if (pathlength < restRouteLength) {
				// 路线剩余未覆盖的部分默认是畅行的，画成绿色
				bmcBarWidth = ((restRouteLength - pathlength) * trafficBarWidth) / restRouteLength;
				if (bmcBarWidth <= 0) {
					bmcBarWidth = 1;
				}
				tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth,
						 mTrafficBarHeight, 0, 186, 31));
			}
			// Truncation can leave the pieces a few pixels short. Sections of 333, 333 and 334 m
			// on a 1000 m route at 280 px give 93+93+93 = 279 px, so a 1 px pad is added.
			if (mergeTmcBarWidth < trafficBarWidth) {   //如果小于bar的长度，默认是畅行的，将剩余的画成绿色
				bmcBarWidth = trafficBarWidth - mergeTmcBarWidth;
				if (bmcBarWidth <= 0) {
					bmcBarWidth = 1;
				}
				tmcBarArray.add(dependColorCreateBitmap(bmcBarWidth,
						 mTrafficBarHeight, 0, 186, 31));
			}
			// The bar width is passed on so that any overflow caused by 1 px minimums is clipped
			// and scaled in mergeBitmap.
			return mergeBitmap(tmcBarArray, trafficBarWidth, mTrafficBarHeight);
		}
		return null;
	}

	/** 路况状态 - 未知，默认状态 */
	public static final int UNKNOW_STATE = 0;

	/** 路况状态 - 畅通 */
	public static final int UNBLOCK_STATE = 1;

	/** 路况状态 - 缓行 */
	public static final int SLOW_STATE = 2;

	/** 路况状态 - 拥塞 */
	public static final int BLOCK_STATE = 3;

	/** 路况状态 - 严重拥塞 */
	public static final int BLOCK_HEAVY_STATE = 4;

}
