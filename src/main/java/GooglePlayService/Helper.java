/*
 * Maps the game's achievement numbers, and its one leaderboard, to the Play Games identifier
 * strings that GameStartActivity passes to the Games unlock, score-submit and leaderboard calls.
 */
package GooglePlayService;

public class Helper {
	
	
	public static String leaderboardID = "CgkI4Zz4j6oHEAIQAw";
	
	/**
	 * Numbers 1 through 13 each map to one identifier. Any other number, including 0 or a
	 * negative, falls to the default and gets an empty string. achievementID is final, so each
	 * branch must assign it exactly once.
	 */
	public static String AchievementID(int id) {

	    final String achievementID;

	    switch (id) {

	    case 1:
	        achievementID = "CgkI4Zz4j6oHEAIQAQ";
	        break;
	    case 2: 
	    	achievementID = "CgkI4Zz4j6oHEAIQAg";
	        break;
	    case 3: 
	    	achievementID = "CgkI4Zz4j6oHEAIQBA";
	        break;
	    case 4: 
	    	achievementID = "CgkI4Zz4j6oHEAIQBQ";
	        break;
	    case 5: 
	    	achievementID = "CgkI4Zz4j6oHEAIQBg";
	        break;
	    case 6: 
	    	achievementID = "CgkI4Zz4j6oHEAIQBw";
	        break;
	    case 7: 
	    	achievementID = "CgkI4Zz4j6oHEAIQCA";
	        break;
	    case 8: 
	    	achievementID = "CgkI4Zz4j6oHEAIQCQ";
	        break;
	    case 9: 
	    	achievementID = "CgkI4Zz4j6oHEAIQCg";
	        break;
	    case 10: 
	    	achievementID = "CgkI4Zz4j6oHEAIQCw";
	        break;
	    case 11: 
	    	achievementID = "CgkI4Zz4j6oHEAIQDA";
	        break;
	    case 12: 
	    	achievementID = "CgkI4Zz4j6oHEAIQDQ";
	        break;
	    case 13: 
	    	achievementID = "CgkI4Zz4j6oHEAIQDg";
	        break;
	    default:
	        achievementID = "";
	    }

	    return achievementID;

	}
}
