package valneRen.gameHD.comUI;

import scriptAPI.base.InputApi;
import scriptAPI.base.MathUtil;
import scriptAPI.base.RoleInfo;
import scriptAPI.base.SpriteApi;

import valneRen.GameFlow;
import valneRen.game.DialogScreen;
import valneRen.gameHD.GameTipPanel;

/**
 * Named scrollable lists are kept in parallel static arrays. A slot is free while its listNames
 * entry is null, and every per-list array is indexed by that slot. The arrays are created by the
 * first addList, so until then every lookup finds nothing. The drag fields are shared by all
 * lists, so only one list can be dragged at a time.
 */
public class ItemListCache {
	
	// Maximum number of cached lists
	public static final int MAX_LIST_COUNT = 50;
	//Distance between list items (pixels)
	public static final int ITEM_GAP = 3;
	// Offset added to the returned row index when the list's confirm state is 2
	public static final int RESULT_OFFSET = 10000;
	/**
	 * Number of height slots added when appendItem finds no free slot.
	 */
	static final int GROW_STEP = 20;
	static int dragAnchorY; // Y at initial press, used for drag threshold detection
	static long dragStartTime; // Press start time for drag-vs-hold detection
	static final int DRAG_TIMEOUT = 250; // if the press lasts this long, it is not a tap
	static final int MAX_SCROLL = 400;
	static long lastTick;
	
	// Scroll step for the mouse wheel and the scroll bar arrows
	static final int ITEM_STEP = 20;
	//List name, Array length == List cache quantity
	private static String[] listNames;
	//List data, Array length == List cache quantity
	/*listData[][0]: List's left x-coordinate
	  listData[][1]: List's top y-coordinate
	  listData[][2]: List's width
	  listData[][3]: List's visible height
	  listData[][4]: Scroll offset relative to the top y-coordinate
	  listData[][5]: Total length of the list items*/
	private static short[][] listData;
	// Scroll bar area: x, y, height, bar image index
	private static short[][] listBounds;
	// List item heights per list, 200 slots at first, grown by GROW_STEP when full
	private static short[][] itemHeights;
	//Each list selected cursor
	private static short[] selectedIndex;
	//Selected list item
	private static short selectedItem = -1;
	// Last drag Y position, -1 when not dragging
	static int lastDragY = -1;
	// Current press state
	static byte pressState = -1;
	
	static int maxScrollDist = MAX_SCROLL;
	
	/**
     * 3.Update list access time (returns time status value)
     *
     * @param listName   List name
     * @param time      Interval for updating the list offset
     * @param lastTime   Last update list offset time (current time when 0)
     * @return          Returned: (-1) List does not exist<br>
                                  (0)  The interval has not passed, or the offset was advanced by one<br>
                                  (2)  The list is not longer than its visible height<br>
                                  (3)  The offset reached the end and went back to the start position
     */
	public static int updateCooldown(String listName, long time, long lastTime){

		int result = 0;
    	// A lastTime of 0 starts the interval at this call, so the elapsed time is close to zero.
    	if(lastTime == 0) {
			lastTime = GameFlow.currentServerTime();
		}
		// Obtain the current time
    	long currentTime = GameFlow.currentServerTime();
		
    	// Determines whether the configured interval has passed since the last update
		boolean isTimeOut= currentTime - lastTime >= time ? true : false;
    	// Return the index of the list obtained
    	int index = indexOf(listName);
    	
    	
		if(index<0){
			result = -1;
		} else {
			// Calculate the scroll range value for the list
			int scrollRange = listData[index][5] - listData[index][3];

			// Only move the offset once the interval has passed
			if(isTimeOut){
				// Content no longer than the window cannot scroll. That is reported as 2 only once
				// the interval has passed; before that the result is 0.
				if(scrollRange>0){
					// If the scrollbar offset is equal to the scroll range, go back to the initial position
					if(listData[index][4] == scrollRange){
						listData[index][4]=0;
						// Return to the initial position from the end of the list
						result = 3;
					}
					else{
						// Increase the scrollbar offset
						listData[index][4]++;
						// If the scrollbar's offset is past the range, start again
						if(listData[index][4] > (scrollRange)){
							listData[index][4]=0;
						}
					}
				} else{
    				result = 2;
    			}
			}
		}
		return result;
	}
	
	
	/**
	 * 1.Add list
	 * 
	 * @param listName   List name
	 * @param data       List parameter<br>
                        data[0]: List position x<br>
                        data[1]: List position y<br>
                        data[2]: List width<br>
                        data[3]: List height
	 * @return result    Returned: (0) Successfully added list<br>
                               (1) Add list cache overflow<br>
                               (2) Add list but there are duplicates in the parameters, list exists
	 */
	public static int addList(String listName, short[] data){
		// data may hold up to six values in listData order, and a longer array throws
		// ArrayIndexOutOfBoundsException. Entries not supplied stay 0, so with four values a list
		// starts with offset 0 and total length 0.
		int result = 0;
		
		// Arrays are created lazily here. clearAll and removeList keep them allocated.
		if (listNames == null) {
			initArrays();
		}
		
		// Determines whether the list is repeated by the name of the added list
		boolean isExist = false;
		for (int i = 0; i < listNames.length; i++){
			if (listNames[i] != null && listNames[i].equals(listName)){
				isExist = true;
				result = 2;
				break;
			}
		}
		
		// If there are no duplicates, join the list
		if(!isExist) {
			boolean isFirst = false;
			for (int i = 0; i < listNames.length; i++){
				if (listNames[i] == null){
					listNames[i] = listName;
					listData[i] = new short[6];
					for (int j = 0; j < data.length; j++){
						listData[i][j] = data[j];
					}
					// The default scroll bar takes the list's right edge, top and visible height,
					// with bar image 0. For example, x 40 and width 200 put it at x 240.
					listBounds[i] = new short[]{(short) (listData[i][0]+listData[i][2]), listData[i][1], listData[i][3], (short) 0};
					isFirst = true;
					break;
				}
			}
			// All slots are taken, so nothing is stored, the result is 1 and a message is logged.
			if(!isFirst){
				result = 1;
				RoleInfo.log("\u6dfb\u52a0\u5217\u8868\u7f13\u51b2\u533a\u6ea2\u51fa\uff01");
			}
		}
		return result;	
	}
	
	/*
	 *@DESCRIPTION clear caches(listNames,listData,itemHeights,listBounds,selectedIndex)
	 */
	public static void clearAll(){
		// Empties every slot but keeps the arrays, so later adds reuse them. The shared drag
		// fields are not reset.
		if (listNames != null) {
			for(int i = 0;i<listNames.length; i++){
				listNames[i] = null;
				listData[i] = null;
				itemHeights[i] = null;
				listBounds[i] = null;
				selectedIndex[i] = 0;;
			}
		}
	}
	
	/**
	 *   2.Clear all list items
	 */
	public static void clearItems(String listName){
		int index = indexOf(listName);
		if(index>=0 && itemHeights[index]!=null) {
			// Works from the last item down so each removeItem only shifts empty slots. Each call
			// takes that item's height plus ITEM_GAP off the total length.
			for(int i = getItemCount(listName)-1;i>=0; i--){
				removeItem(listName, i);
			}
		}
	}
	
	// ===================================== 列表项数据操作 =====================================
		
	/**
	 * 3.Dynamic add list item (height)
	 * 
	 * @param listName   List name
	 * @param height     Height of list items
	 */
	public static void appendItem(String listName, int height){
		// A height of 0 marks the end of the items: counting, offsets and appends all stop at the
		// first zero slot. Heights therefore must be positive, and appending 0 adds no item.
		// Heights are stored as short.
		int index = indexOf(listName);
		if(index>=0){
			if(itemHeights[index] == null){
				itemHeights[index] = new short[200];
			}
			boolean result = false;
			int gap = 0;
			
			// gap sums height plus ITEM_GAP for every filled slot and for the free one, then adds
			// the new height. Items 30 and 40 give 30+3+40+3 = 76.
			for (int i = 0; i < itemHeights[index].length; i++){
				gap += (itemHeights[index][i]+ITEM_GAP);
				if (itemHeights[index][i] == 0){
					itemHeights[index][i] = (short) height;
					gap = gap + itemHeights[index][i];
					result = true;
					break;
				}
			}
			//When adding a list item but exceeding the maximum storage capacity, add 20 list items each time
			if(!result) {
				// No zero slot is left, so the heights are copied into an array GROW_STEP longer
				// and the new height goes into the first new slot.
				short[] copy = itemHeights[index];
				int count =(itemHeights[index].length+GROW_STEP);
				itemHeights[index] = new short[count];
				for (int i = 0;i < copy.length; i++){
					itemHeights[index][i] = copy[i];
				}
				itemHeights[index][copy.length] = (short) height;
				gap = gap + height;
			}
			listData[index][5] = (short) gap;
		}
	}

	/**
	 * 4.Set the value of the specified list item
	 * 
	 * @param listName    List name
	 * @param position    Position of list items
	 * @param height      Height of list items
	 */
	public static void setItemValue(String listName, int position, int height){
		// Only an existing item can be changed, since a height of 0 would cut the list at that
		// slot. A position past the array length throws ArrayIndexOutOfBoundsException.
		if(height>0&&position>=0) {
			int index = indexOf(listName);
			if(index>=0&&itemHeights[index]!=null) {
				short tempValue = itemHeights[index][position];
				itemHeights[index][position] = (short) height;
				boolean isOver = true;
				int listCount = 0;
				for (int i = 0; i < itemHeights[index].length; i++){
					if (itemHeights[index][i] != 0){
						listCount = listCount + itemHeights[index][i]+ITEM_GAP;	
					}else{
						// The position is not an existing item, so the old value is written back
						// and the total length is left unchanged.
						if(position>=i){
							itemHeights[index][position] = tempValue;
							isOver = false;
						}
						break;
					}
				}
				if(isOver){
					//subtract one unit spacing for data length
					listData[index][5] =(short) (listCount-ITEM_GAP);
				}
			}
		}		
	}

	/**
	 * Draw the scroll bar of the list
	 * 
	 * @param listName    List name
	 * @param x           Scroll bar x
	 * @param y           Scroll bar y
	 * @param height      Scroll bar height
	 */
	public static void drawScrollBar(String listName, int x, int y, int height){
		int index = indexOf(listName);
		if(index>=0){
			GameTipPanel.drawIconFrameFull(0, x, y, height, listData[index][3], listData[index][5], listData[index][4]);
		}
	}

	/**
	 * 5.Delete the list item in the specified position
	 * 
	 * @param listName    List name
	 * @param position    Position of list items
	 */
	public static void removeItem(String listName, int position){
		int index = indexOf(listName);
		// Shifts every later height one slot down and zeroes the last slot, which keeps the zero
		// end marker. The scroll offset is not clamped afterwards.
		if(index>=0&&itemHeights[index]!=null&&position>=0&&position<itemHeights[index].length){
			//subtract the item's height and spacing from the data length
			listData[index][5] -= (itemHeights[index][position]+ITEM_GAP);
			for (int i = 0; i < itemHeights[index].length; i++){
				if (i == (itemHeights[index].length-1)){
					itemHeights[index][itemHeights[index].length-1] = 0;
				}else{
					if(i>=position){
						itemHeights[index][i] = itemHeights[index][i+1];
					}
				}			
			}
		}
	}

	/**
	 * 6.Re-Set the scroll bar position of list
	 * 
	 * @param listName    List name
	 * @param value       Scroll bar area (x, y, height, bar image index)
	 */
	public static boolean setBounds(String listName, short[] value){
		boolean result = false;
		
		int index = indexOf(listName);
		if (index >= 0){
			// value may hold up to four entries, and missing ones stay 0. Entry 3 picks the bar
			// image that updateList measures from GameTipPanel.barImages.
			listBounds[index] = new short[4];
			for (int i = 0; i < value.length; i++){
				listBounds[index][i] = value[i];
			}
			result = true;
		} else {
			RoleInfo.log("\u91cd\u8bbe\u5217\u8868\u7684\u6eda\u52a8\u6761\u4f4d\u7f6e\u8bbe\u7f6e\u5931\u8d25\uff0c\u5217\u8868\u4e0d\u5b58\u5728\uff1a" + listName);
		}
		return result;
	}
	
	/**
	 * 7.Specify the position of the list item to be highlighted (implementation method, 
	 *  judged whether the offset of the item is within the range after updating the list
	 *  and switched according to the algorithm).
	 *  
     * @param listName   List name
     * @param position   Item position
	 */
	public static void selectItem(String listName, int position){
		
		int index = indexOf(listName);
		if(index>=0){
			int itemCount = getItemCount(listName);
			// Positions outside the current items are ignored, leaving selection and offset
			// unchanged.
			if(position>=0 && position<itemCount){
				// Scrolls only as far as needed. An item above the window gets its top at the
				// window top (item 0 is at offset 0); one below gets its bottom at the window
				// bottom. The offset is not clamped to the scroll range.
				selectedIndex[index] = (short) position;
				// The vertical direction position of the row currently displayed in the list
				int lastOffset  =getItemOffset(listName, position);
				// Get visible window height
				short listHeight = listData[index][3];
				// Current scroll offset
	    		short scrollOffset = listData[index][4];
	    		// Current item height
				short itemHeigth = itemHeights[index][position];
				
	    		// Scroll backwards: the current position is out of the view
	    		if (lastOffset - scrollOffset < 0 && itemHeigth < listHeight) {
	    			// Distance from top of visible window to current list status position
	    			listData[index][4] = (short) (lastOffset - getItemOffset(listName,0)) ;
	        	}
	    		// Scroll down: the current position is out of the view
	    		else if ((lastOffset + itemHeigth) - scrollOffset > listHeight) {
	    			// For example, an item at 120 with height 40 in a 100-high window sets the
	    			// offset to 60.
	    			listData[index][4] = (short) (lastOffset + itemHeigth - listHeight);
	    		}
			}
		}
		
	}
	
	/**
     * 8.Determine if the list is at the full scroll distance
     * 
     * @param listName   List name
     * @return           false:not full scroll distance 
     *                   true:full scroll distance
     */
    public static boolean isAtEnd(String listName) {
        int index = indexOf(listName);
        if (index >= 0) {
            int scrollOffset = listData[index][4];
            int scrollMax = listData[index][5] - listData[index][3];
            // Only an exact match counts. A list shorter than its window has a negative maximum,
            // so with offset 0 it never reports the end.
            if (scrollOffset == scrollMax) {
                return true;
            }
        }
        return false;
    }

    /**
     * 9.Scroll list to End
     * 
     * @param listName   List name
     */
    public static void scrollToEnd(String listName) {
        int index = indexOf(listName);
        if (index >= 0) {        	
        	// For a list shorter than its window the maximum is negative, so the offset is held at
        	// 0.
        	listData[index][4] = (short)(listData[index][5] - listData[index][3]);
            if (listData[index][4] < 0)
            	listData[index][4] = 0;         
        }
    }

	/**
     * 10.Scroll list to specify position
     * 
     * @param listName   List name
     * @param lastOffset Set the scroll position
     */
	public static void setScrollOffset(String listName, int lastOffset){
		int index = indexOf(listName);
		if(index>=0){
			// There is no clamping, and values outside the short range wrap.
			listData[index][4] = (short)lastOffset;
		}
	}

    /**
     * 11.Item position in the specified list
     * 
     * @param listName   List name
     * @param itemIndex  Item position
     * @return  int      -1:Specification does not exist in this list
     */
    public static int getItemOffset(String listName, int itemIndex) {
    	int result = -1;
    	
    	int index = indexOf(listName);
    	if(index>=0){
    		short[] itemHs = itemHeights[index];
    		if(itemHs!=null){
    			int itemOffsety = 0;
    			// The offset is the sum of height plus ITEM_GAP over the earlier slots, so items
    			// 30 and 40 put item 1 at 33. An index outside the array returns -1.
    			for (int i = 0;i<itemHs.length; i++) {
    				if(i==itemIndex){
    					result = itemOffsety;
    					break;
    				}
    				itemOffsety+=(itemHs[i]+ITEM_GAP);
    			}
    		}
    	}
        return result;
    }
	
	/**
     * 12.Get list data
     * 
     * @param listName   List name
     * @return  short[]  - Data format:
     * [0]: Scrolling list x coordinates
	 * [1]: Scrolling list y coordinates
     * [2]: List view width
     * [3]: Visual window height
     * [4]: Scroll offset
     * [5]: Total height
     */
    public static short[] getListData(String listName){
    	short[] result = null;
    	
    	int index = indexOf(listName);
    	if(index>=0){
    		// Returns the cached array itself, so writes to it change the list.
    		result = listData[index];
    	}
    	
    	return result;
    }
	
    /**
     * 13.Get the current selection of the list of items
     * 
     * @param listName   List name
     * @return  int      Selection location, -1 if the list does not exist<br>
     */
    public static int getSelectedIndex(String listName) {
    	int result = -1;
    	
    	int index = indexOf(listName);
    	if(index>=0){
    		result = selectedIndex[index];
    	}
    	return result;
    }
    
    /**
	 * 14.Gets the height of the specified list item
	 * 
	 * @param listName  List name
	 * @param itemIndex Item number (0-)
	 * @return  int     The height of the item, returns -1 if the list item does not exist
	 */
	public static int getItemHeight(String listName, int itemIndex){
		int result = -1;
		int index = indexOf(listName);
		if(index >= 0){
			short[] itemHeight = itemHeights[index];
			// Slots past the last item return 0, and indexes outside the array return -1.
			if(itemHeight!=null&&itemIndex<itemHeight.length&&itemIndex>=0){
				result = itemHeight[itemIndex];
			}
		}
		return result;
	}

	/**
	 * 15.Remove the specified list information
	 * 
	 * @param listName  List name
	 */
	public static void removeList(String listName){
		int index = indexOf(listName);
		if (index >= 0){
			// Frees the slot for addList; other lists keep their slots.
			listNames[index] = null;
			listData[index] = null;
			itemHeights[index] = null;
			listBounds[index] = null;
			selectedIndex[index] = 0;;
		}
	}
	
	private static void initArrays() {
		// All five arrays must share this length, because loops over listNames index the others.
		// 50 matches MAX_LIST_COUNT.
		listNames = new String[50];
		listData = new short[50][];
		listBounds = new short[50][];
		itemHeights = new short[50][];
		selectedIndex = new short[50];
	}
	
	/**
	 * 16.Search the list name array, get the list name list item number
	 * 
	 * @param listName   List name
	 * @return int       Return value list item number (0, -1）
	 */
	private static int indexOf(String listName){
		int index = -1;
		
		if (listNames != null) {
			for (int i = 0; i < listNames.length; i++){
				// Because listName.equals is called, a null name throws NullPointerException once
				// any slot is in use.
				if (listNames[i] != null && listName.equals(listNames[i])) {
					index = i;
					break;
				}
			}
		}
		
		return index;
	}
	
	/**
     * 18.Gets the number of items in the specified list
     * 
     * @param listName   List name
     * @return int       Returns 0 if the list does not exist
     */
    public static int getItemCount(String listName) {
    	int result = 0;
    	
    	int index = indexOf(listName);
    	if(index>=0){
    		int itemCount = 0;
    		if (itemHeights[index] != null) {
    			// Counts the run of non-zero heights from slot 0.
    			for (int i = 0; i < itemHeights[index].length; i++) {
    				if (itemHeights[index][i] != 0) {
    					itemCount++;
    				} else {
    					break;
    				}
    			}
    		}
    		result = itemCount;
    	}
    	return result;
    }
    
    /**
     *   19.Update list
     *   
     * @param listName   List name
     * @return           -1: list does not exist<br>
     *                   -(row + 100): an item was tapped and its confirm was opened<br>
     *                   10000 + row: the confirm state of the list is 2<br>
     *                   otherwise the selected row
     */
	public static int updateList(String listName){
		
		// Server time marks the start of a press, which is used to tell a tap from a hold.
		long serverTimes = GameFlow.currentServerTime();
		int dragDistance = 0;
		int index = indexOf(listName);
		// Returns -1 only for a missing list. Wheel, drag and tap handling run only while the
		// confirm state is 0. State 2 returns RESULT_OFFSET plus the row, for example 10004 for
		// row 4.
		int result = -1;
		if(index>=0){
			// Key of the confirm belonging to this list
			String itemKey ="ItemList" + listName;
			short listSelectedIndex = selectedIndex[index];
			int itemCount = getItemCount(listName);
			// The X position of the current list, starting from x
			short lastOffsetX = listData[index][0];
			// The hit area starts ITEM_GAP below the list top, and item rows are placed from this
			// y.
			int lastOffsetY = listData[index][1] + ITEM_GAP;
			// Current list width
			short listWidth = listData[index][2];
	    	// Visible window height (visible range for list display)
	    	short listHeight = listData[index][3];
			// Current scroll offset
	    	short scrollOffset = listData[index][4];
	    	// Current list height
	    	short listTotalHeight = listData[index][5];
	    	
	    	// Verify that pop-up list item is exists
	    	int dialogState = GameTipPanel.checkLock(itemKey);
	    	// Default mouse or no operation is in limit area
	    	boolean inRect = false;
	    	int touchY = InputApi.getPointerY();
	    	int touchX = InputApi.getPointerX();
	    	int touchDelta = InputApi.getWheelDelta(); // Scroll wheel delta
	    	// Check if mouse is in limit area
	    	if(touchX >= lastOffsetX && touchX <= lastOffsetX + listWidth
	    			&& touchY >= lastOffsetY && touchY <= lastOffsetY + listHeight) {
	    		inRect = true;
	    	}
	    	
	    	// Mouse is moved on the list, pop-up list does not exist
	    	if (dialogState == 0) {
				//  Scroll up: wheel forward and mouse is in the list
				if (touchDelta > 0 && inRect) {
					// Each wheel step moves ITEM_STEP pixels. A delta of 2 scrolls 40 up, stopping
					// at 0.
					listData[index][4] -= MathUtil.abs(touchDelta) * ITEM_STEP;
					if (listData[index][4] < 0) {
						listData[index][4] = 0;
					}
				} else if (touchDelta < 0 && inRect) {
					// Scroll down: wheel backward and mouse is in the list
					if (listData[index][5] > listHeight) {
						// Only lists longer than the window scroll down. The offset is capped at
						// total minus visible height, so 300 and 100 give 200.
						listData[index][4] += MathUtil.abs(touchDelta) * ITEM_STEP;
						if (listData[index][5] - listData[index][4] < listHeight) {
							listData[index][4] = (short) (listData[index][5] - listHeight);
						}
					}
				} else {
					// Touch coordinates. An x of -1 is what the release branch below waits for
					// before opening the confirm.
					int x = InputApi.getTouchX();
					int y = InputApi.getTouchY();
					boolean inside = GameTipPanel.isTouchInside(lastOffsetX, lastOffsetY, listWidth, listHeight);
					// The list can be operated only when the touch is in its area
					if (inside) {
		    			int lastY = 0;
						// Press state
						if(InputApi.isPointerInRect(8, 0, 0, RoleInfo.getScreenWidth(), RoleInfo.getScreenHeight()))
						{
			    			// A lastDragY of -1 marks the first frame of a press: it anchors the
			    			// drag, starts the hold timer and selects the item under the point.
			    			if (lastDragY == -1)
			    			{
			    				lastDragY = y;
			    				dragAnchorY = y;
			    				dragStartTime = serverTimes;
								// lastY is the top of item i in content space, and only rows
								// overlapping the window are hit-tested.
								for (int i = 0; i < itemCount; i++)
								{
									// Judge which item is pressed by the interaction point
									if (lastY - scrollOffset < listHeight && (lastY + itemHeights[index][i] - scrollOffset > 0))
									{
										int result2 = RoleInfo.rectCollision(x, y, 2, 2, lastOffsetX, lastY - scrollOffset + lastOffsetY, listWidth, itemHeights[index][i]);
										if (result2 != 1)
										{
											dragAnchorY = y;
											selectedItem = (short) i;
											selectedIndex[index] = (short) i;
										}
									}
									lastY += (itemHeights[index][i] + ITEM_GAP);
								}
			    			} else	{
			    				// Later frames scroll by the finger movement, so moving from 200
			    				// up to 180 adds 20 to the offset.
			    				dragDistance = lastDragY - y;
			    				listData[index][4] += dragDistance;
								lastDragY = y;

								// The upper cap comes first so that, when the content is shorter
								// than the window, the second check still forces 0.
								if (listData[index][4] > listData[index][5] - listData[index][3])
								{
									listData[index][4] = (short) (listData[index][5] - listData[index][3]);
								}
								if (listData[index][4] < 0 || listData[index][5] - listData[index][3] < 0)
								{
									listData[index][4] = 0;
								}

							}
							// If the dragging time exceeds the limit cancel the selection
							if (serverTimes - dragStartTime >= DRAG_TIMEOUT)
							{
								// Holding for DRAG_TIMEOUT or moving more than ITEM_STEP * 5 / 2 =
								// 50 pixels drops the pending tap. selectedIndex keeps the row.
								selectedItem = -1;
							}
							// Drag distance exceeds threshold, cancel selection
							if (MathUtil.abs(y - dragAnchorY) > ITEM_STEP * 5 / 2)
							{
								selectedItem = -1;
							}
						} else {
							// Mouse release, current cursor has a selection
		    				if (selectedItem != -1 && x == -1) {
		    					// Tap, drag and input state are cleared before returning so the
		    					// next frame does not open the confirm again. Row 3 returns -103,
		    					// which never collides with -1.
		    					GameTipPanel.startLock(itemKey);
		    					selectedItem = -1;
		    					lastDragY = -1;
		    					InputApi.clearInput();
		    					// Return the negative value of the location to the list and represent the pop-up state
		    					return -(selectedIndex[index] + 100);
		    				}

							// Determine whether the mouse is released on the screen
		    				if(InputApi.isPointerInRect(1, 0, 0, DialogScreen.screenWidth, DialogScreen.screenHeight)){
								// Released inside the list area
	    						if(InputApi.isPointerInRect(1, lastOffsetX, lastOffsetY, listWidth, listHeight))
	    						{
				    				// Select the released item and scroll it into view
				    				lastDragY = -1;
				    				// Applies the same scroll-into-view rule as selectItem to the
				    				// row under the release point.
				    				for (int i = 0; i < itemCount; i++)
									{
										int itemHeight = itemHeights[index][i];
										if (lastY - scrollOffset < listHeight && (lastY + itemHeight - scrollOffset > 0))
										{
											boolean result2 = InputApi.isPointerInRect(1, lastOffsetX, lastY - scrollOffset + lastOffsetY, listWidth, itemHeight);
											if (result2)
											{
												dragAnchorY = y;
												selectedItem =  (short) i;
												selectedIndex[index] = (short) i;
												int currentY = getItemOffset(listName, i);
												// Scroll up
												int offsetY = currentY - scrollOffset;
												// If you leave the list by scrolling up
												if (offsetY < 0 && itemHeight < listHeight)
												{
													// Distance from top of visible window to current list status position
													listData[index][4] = (short) (currentY - getItemOffset(listName, 0));
												} else if (currentY + itemHeight - scrollOffset > listHeight)  // If scrolling down out of the list
												{
													listData[index][4] =(short) (currentY + itemHeight- listHeight);
												}
											}
										}
										lastY += (itemHeight + ITEM_GAP);
									}
								}
							} else {
								// The pointer is neither pressed nor released on screen, so any
								// drag ends.
								pressState = -1;
								lastDragY = -1;
							}
						}
					} else {
						// Scroll bar collision detection
						int bX = listBounds[index][0];
						int bY = listBounds[index][1];
						// listBounds[2] is the bar height, passed as the height of the hit area.
						int listW = listBounds[index][2];
						// Minimum width of the scroll bar area
						int avatarW = 10;
						// Width of the scroll bar image
						int spriteW = SpriteApi.getWidth(GameTipPanel.barImages[listBounds[index][3]][2], 0);
						// The hit area is at least 10 pixels wide, and wider when the bar image
						// is.
						avatarW = spriteW >= 10 ? spriteW : avatarW;
						boolean isInListBound = GameTipPanel.isTouchInside(bX, bY, avatarW, listW) ;
						// The touch is in the scroll bar's area
						if(isInListBound) {
							// The first frame on the bar anchors the drag, as a press on the list
							// does.
							if (lastDragY == -1) {
								lastDragY = y;
								dragAnchorY = y;
								dragStartTime = serverTimes;
							}
							// New scroll offset, -1: step up, -2: step down
							int newOffset = GameTipPanel.updateSliderDrag(0, bX, bY, listW, (int)listHeight, (int)listTotalHeight, (int)scrollOffset, (int)lastDragY);
							lastDragY = y;
							// Arrow steps move ITEM_STEP pixels. Any other value is the new
							// offset, clamped below in the same order as a list drag.
							if (newOffset == -1) {
								listData[index][4] -= ITEM_STEP;
							} else if (newOffset == -2) {
								listData[index][4] += ITEM_STEP;
							} else	{
								listData[index][4] = (short) newOffset;
							}

							// Whether the scrolling area is out of the limiter
							if (listData[index][4] > listData[index][5] - listData[index][3]) {
								listData[index][4] = (short) (listData[index][5] - listData[index][3]);
							}
							if (listData[index][4] < 0 || listData[index][5] - listData[index][3] < 0) {
								listData[index][4] = 0;
							}
						}
						// If the popup value is >= 0 the drag is reset
						if(GameTipPanel.getActivePopup() >= 0) {
							lastDragY = -1;
						}
					}
				}
			}
	    	
	    	// Store the returned location of the list
	    	if(dialogState == 2) {
	    		// Hide the mouse and call the dialog box
				InputApi.clearInput();
				// -> 10000 + temporarily store the value of selected list
				result =  RESULT_OFFSET + selectedIndex[index];
	    	} else {
	    		// If the mouse is over the list of items, clear the hover drawing
				if(InputApi.isPointerInRect(8, lastOffsetX, lastOffsetY, listWidth, listHeight)) { 
					GameTipPanel.clearHover();
				}
				result = selectedIndex[index];
	    	}
			
		}
		
		return result;
	}

	// Names other files call: one-line delegates to the members above.
	public static int getItemY(String listName, int itemIndex) { return getItemOffset(listName, itemIndex); }
	public static short[] getRect(String listName) { return getListData(listName); }
	public static int getSelected(String listName) { return getSelectedIndex(listName); }
	public static void select(String listName, int position) { selectItem(listName, position); }
}
