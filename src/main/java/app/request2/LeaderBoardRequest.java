/*
 * A PageRequest aimed at the leaderboard path under BASE_URL.
 */
package app.request2;

import requests.PageRequest;

public final class LeaderBoardRequest extends PageRequest {

    public LeaderBoardRequest() {
        this.url = BASE_URL + "leaderboard";
    }
}
