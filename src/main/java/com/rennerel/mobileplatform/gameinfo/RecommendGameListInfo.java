package com.rennerel.mobileplatform.gameinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommended-games list of root.xml: its id and the game ids in file order.
 */
public class RecommendGameListInfo {
	public int id_;
	public List<Integer> game_id_ = new ArrayList<Integer>();
}
