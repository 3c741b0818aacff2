package valneRen.gameHD.comUI;

import scriptAPI.base.InputApi;
import scriptAPI.base.RoleInfo;
import scriptAPI.base.SpriteApi;

import valneRen.GameFlow;
import valneRen.game.DialogScreen;
import valneRen.game.TipPopup;

/**
 * Cache information about display area scroll bars<br>
 * Add scroll bars for each display area, follow the position and size of the display area<br>
 * Right hand side of screen by default<br>
 */
public class InfoPanelCache {
	
	static final int MAX_PANELS = 10;
	static final int DEFAULT_GAP = 20;
	/**
	 * Per-panel drag anchors, -1 while not pressed: dragStartY for dragging the content,
	 * pressStartY for the slider. They exist only after the first addPanelData.
	 */
	static short[] dragStartY;
	static short[] pressStartY;
	/**
	 * Shared by all panels; while true, a slider drag continues anywhere on screen.
	 */
	static boolean dragging;
	
	public static int addPanel(String panelName, int offsetX, int offsetY, int listWidth, int listHeight) {
		// Values are cast to short, and anything outside its range wraps.
		short[] data = {
				(short)offsetX,
				(short)offsetY,
				(short)listWidth,
				(short)listHeight,
		};
		
		return addPanelData(panelName, data);
	}
	
	/**
	 *Cache capacity: 10;
	 */
	private static final int CAPACITY = MAX_PANELS;
	private static String[] panelNames;
	/**
	 * Each entry holds 8 shorts (see getPanelData for the layout). Entry 7 is 0 until
	 * setScrollRange, so the panel does not scroll before that.
	 */
	private static short[][] panelData;
	
	/**
     * 3.Update display area scroll bar access time
     *
     * @param panelName    Display area name
     * @param time         Time interval to update offset
     * @param lastTime     Existing update offset time (current time when 0)
     * @return             Returned: (-1) Display area does not exist
	 * 							     (0)  Time interval not reached scroll bar displays old position
	 * 							     (2)  Display area is not longer than its visible height
	 * 							     (3)  Offset advanced by one, or went back to the initial scroll position
     */
	public static int tickPanelCooldown(String panelName, long time, long lastTime){
		// Unlike ItemListCache.updateCooldown, an advance by one also returns 3, so 3 means the
		// offset moved.
		int result = 0;
    	if(lastTime == 0) {
			lastTime = GameFlow.currentServerTime();
		}
		// Obtain the current time
    	long currentTime = GameFlow.currentServerTime();
    	// Determines whether the configured interval has passed since the last update
		boolean isTimeOut= currentTime - lastTime >= time ? true : false;
    	// Return the index of the list obtained
    	int index = indexOf(panelName);
    	
		if(index<0){
			result = -1;
		} else {
			// Calculate the scroll range value for the list
			int scrollRange = panelData[index][7] - panelData[index][3];
			// Only move the offset once the interval has passed
			if(isTimeOut){
				if(scrollRange>0){
					// If the scrollbar offset is equal to the length, go back to the initial position
					if(panelData[index][5] == scrollRange){
						panelData[index][5]=0;
						// Return to the initial position from the end of the list
						result = 3;
					}
					else{
						// Increase the scrollbar offset
						panelData[index][5]++;
						// If the scrollbar's offset is past the range, start again
						if(panelData[index][5] > (scrollRange)){
							panelData[index][5]=0;
						}
						// Offset increased
    					result = 3;
					}
				}
				else {
					result = 2;
				}
			}
		}
		return result;
	}
	
	/**
	 * 1：Add display area（Cache capacity is 10）
	 * 
	 * @param panelName  Panel name
	 * @param data       Display area parameters<br>
                        data[0]: Panel position x<br>
                        data[1]: Panel position y<br>
                        data[2]: Panel width<br>
                        data[3]: Panel height
	 * @return result    Returned: (0) Success addElement display area<br>
                               (1) Overflow adding display area cache<br>
                               (2) Add display area but there are duplicates in the parameters, display area exists
	 */
	public static int addPanelData(String panelName, short[] data){
		// data may hold up to eight values in panelData order, and a longer array throws
		// ArrayIndexOutOfBoundsException.
		int result = 0;
		
		if (panelNames == null) {
			initArrays();
		}
		
		if(indexOf(panelName)<0){
			boolean addSuccess = false;
			for (int i = 0; i < CAPACITY; i++){
				if (panelNames[i] == null){
					panelNames[i] = panelName;
					panelData[i] = new short[8];
					for (int j = 0; j < data.length; j++){
						panelData[i][j] = data[j];
					}
					addSuccess = true;
					break;
				}
			}
			// When all 10 slots are taken, the whole cache, including every drag anchor, is
			// recreated. The retry always finds slot 0 free, so this path returns 0 with only the
			// new panel cached.
			if(!addSuccess){
				RoleInfo.log("\u6dfb\u52a0\u4fe1\u606f\u9762\u677f\u7f13\u51b2\u533a\u6ea2\u51fa\uff01");
				
				// Drop the whole cache and add the panel again
				panelNames = null;
				panelData = null;
				initArrays();
				for (int i = 0; i < CAPACITY; i++){
					if (panelNames[i] == null){
						panelNames[i] = panelName;
						panelData[i] = new short[8];
						for (int j = 0; j < data.length; j++){
							panelData[i][j] = data[j];
						}
						addSuccess = true;
						
						RoleInfo.log("\u5220\u9664\u7f13\u5b58\u5e76\u6dfb\u52a0\u4fe1\u606f\u9762\u677f\u7f13\u51b2\u533a\u6210\u529f\uff01");
						break;
					}
				}
				
				if(!addSuccess){
					result = 1;
				}
			}
		} else {
			result = 2;
		}

		return result;	
	}
	
	
	/*
	 *@DESCRIPTION clear caches(panelNames,panelData)
	 */
	public static void clearAll() {
		// The drag anchors stay allocated; the next addPanelData reallocates and resets
		// everything.
		panelNames = null;
		panelData = null;
	}
	
	/**
	 *   2.Delete the specified panel
	 */
	public static void removePanel(String panelName){
		int index = indexOf(panelName);
		if(index>=0){
			panelNames[index] = null;;
			panelData[index] = null;
		}
	}
	
	/**
	 *   3.Set the scroll scope of the panel（start and total scroll value）
	 */
	public static void setScrollRange(String panelName,int min, int max){
		int index = indexOf(panelName);
		if(index>=0){
			panelData[index][6] = (short)min;
			panelData[index][7] = (short)max;
		}
	}
	
	
	/**
	 *   4.Drawing panel
	 */
	public static void drawPanel(String panelName, int x, int y, int height){
		int index = indexOf(panelName);
		// Nothing is drawn until the total scroll value exceeds the panel height.
		if(index>=0&&panelData[index][3]<panelData[index][7]){
			// Scroll range beyond the visible height
			int barMaxSize = panelData[index][7] - panelData[index][3];
			// Offset taking into account the visible window
			int offset = panelData[index][5];
			TipPopup.drawScrollBar(x, y, height, barMaxSize, offset, 0, 1);
		}
	}

	/**
	 *   5.Updated panel
	 * 
	 * @return int      （0）：Update success   (-1)：Error
	 */
	public static int updatePanel(String panelName){
		
		int result = -1;
		
		// Rail spacing
		int axisBarHeight = SpriteApi.getHeight(0x117c, 0);
		int axisBarWidth = SpriteApi.getWidth(0x117c, 0);
		
		int index = indexOf(panelName);

		if(index >= 0){
			
			// Pull the agent to a distance
			short agentY = panelData[index][5];
			int maxagent_posyDistance = panelData[index][7] - panelData[index][3];
			// Thumb travel is the panel height minus the thumb image height, and the scroll range
			// maps onto it linearly. For example, offset 50, range 200 and travel 80 put the thumb
			// 20 below the top.
			int agent_posyDistance = panelData[index][3] - axisBarHeight;
			int barY = panelData[index][1];
			if(maxagent_posyDistance > 0){
				barY += agentY * agent_posyDistance / maxagent_posyDistance;
			}
			
			// The thumb hit area is padded by 5 pixels on each side at the panel's right edge.
			// Once dragging, any pressed point on the screen keeps the drag.
			if(agent_posyDistance > 0 && (InputApi.isPointerInRect(8,
					panelData[index][0] + panelData[index][2] - axisBarWidth - 5,
					barY - 5, axisBarWidth + 10, axisBarHeight + 10) || dragging && InputApi.isPointerInRect(8,
							5, 5, DialogScreen.screenWidth, DialogScreen.screenHeight))) {
				// Press the slider button
				int currentY = InputApi.getTouchY();
				dragging = true;
				if(pressStartY[index] == -1) {
					pressStartY[index] = (short)currentY;
				} else {
					// Scrolling distance
					int agent_posyDelta = (currentY - pressStartY[index]) * maxagent_posyDistance / agent_posyDistance;
					
					// Finger movement on the track is scaled to content, so 10 pixels with range
					// 200 and travel 80 scroll 25.
					panelData[index][5] += agent_posyDelta;
					
					// Maximum distance limit of upper and lower guide
					if(panelData[index][5] > maxagent_posyDistance) {
						panelData[index][5] = (short)maxagent_posyDistance;
						// When there is the upper and lower limit position, return. No drag
						dragging = false;
						pressStartY[index] = -1;
					}
					// Maximum upward distance 0
					if(panelData[index][5] < 0) {
						panelData[index][5] = 0;
						dragging = false;
						pressStartY[index] = -1;
					}
					pressStartY[index] = (short)currentY;
				}
			}
			// Drag the panel content directly
			else if(!dragging && InputApi.isPointerInRect(8,
					panelData[index][0], panelData[index][1], panelData[index][2], panelData[index][3])) {
				
				// Content drag, where moving the finger up scrolls down. The offset is capped at
				// the range first, then at 0, so short content stays at 0.
				int currentY = InputApi.getTouchY();
				if(dragStartY[index] == -1) {
					dragStartY[index] = (short)currentY;
				} else {
					// Scroll by the drag distance
					panelData[index][5] += (dragStartY[index] - currentY);
					// Maximum distance limit of upper and lower guide
					int maxagent_posyDistance2 = panelData[index][7] - panelData[index][3];
					if(panelData[index][5] > maxagent_posyDistance2) {;
						panelData[index][5] = (short)maxagent_posyDistance2;
					}
					// Maximum upward distance 0
					if(panelData[index][5] < 0) {
						panelData[index][5] = 0;;
					}
					dragStartY[index] = (short)currentY;
				}
			} else {
				// No press on the panel or thumb, so both anchors reset and the slider drag ends.
				dragStartY[index] = -1;
				dragging = false;
				pressStartY[index] = -1;
			}
			
			// 0 means only that the panel exists; it says nothing about input.
			result = 0;
		} 
		
		return result;
	}
	
	private static void initArrays() {
		panelNames = new String[CAPACITY];
		panelData = new short[CAPACITY][];
		dragStartY = new short[CAPACITY];
		pressStartY = new short[CAPACITY];
		
		for (int i = 0; i < CAPACITY; i++) {
			dragStartY[i] = -1;
			pressStartY[i] = -1;
		}
	}
	
	/**
	     * 11.Obtain the position data of the panel（Meaning of array data parameters）
	     * 
	     * ([0]: Panel Offset X
	     * [1]: Panel Offset Y
	     * [2]: Panel width
	     * [3]: Panel height
	     * [4]: not used here
	     * [5]: Scroll offset
	     * [6]: Start scroll position
	     * [7]: Total scroll position
	     * 
	     * @param panelName  Panel name
	     * @return short[]     
	     */
	    public static short[] getPanelData(String panelName){
	    	// A missing panel gets a fresh all-zero array. An existing one returns the cached
	    	// array itself, so writes change the panel.
	    	short[] result = new short[]{0,0,0,0,0,0,0,0}; 
	    	
	    	int index = indexOf(panelName);
	    	if(index>=0){
	    		result = panelData[index];
	    	}
	    	
	    	return result;
	    }
	    
	/**
	 * 17.Search the panel name array, get the list item number
	 * 
	 * @param listName   List name
	 * @return int       Return value list item number (0,-1）
	 */
	private static int indexOf(String listName){
		int index = -1;
		if (panelNames != null) {
			for (int i = 0; i < CAPACITY; i++){
				// A null name throws NullPointerException once any slot is in use.
				if (panelNames[i] != null && listName.equals(panelNames[i])) {
					index = i;
					break;
				}
			}
		}
		return index;
	}
	
}
