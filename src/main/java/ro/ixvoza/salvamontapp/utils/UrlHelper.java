/*
 * Builds site page URLs from Config.baseUrl.
 */
package ro.ixvoza.salvamontapp.utils;

public class UrlHelper {

	
	public static String slopeUrl(String chosenGroup,String option){
		String slopeUrl = Config.baseUrl + "/partii_new/";
		String tmpOption = "";
		
		// "favorites" ignores chosenGroup, and an empty option adds no query; group "g" with
		// option "o" gives baseUrl + "/partii_new/g/all?option=o". A null option throws.
		if (option.equals("favorites")) {
			return slopeUrl + "all/all?favorites=favorites";
		} else {
			tmpOption = !option.equals("") ? ("?option=" + option) : "";
			slopeUrl += chosenGroup + "/all" + tmpOption;
			return slopeUrl;
		}
		
		
	}
	
	/**
	 * Codes 1 to 5 pick a page; any other value returns the bare base URL.
	 */
	public static String getUrl(int option) {
		switch (option) {
		case 1: return Config.baseUrl+"/intreaba";
		case 2: return Config.baseUrl+"/trasee/all/all";
		case 3: return Config.baseUrl+"/partii_new/all/all";
		case 4: return Config.baseUrl+"/cabane/all/all";
		case 5: return Config.baseUrl+"/contact/";
		}
		
		return Config.baseUrl;
	}

}
