package veldavo;

public final class RankTable {
    // --- DATA ---
    private static final String[] rankNames = {
        "Tân binh", "Binh bét", "Binh nhì", "Binh nhất", "Hạ sĩ", "Trung sĩ", "Thượng sĩ",
        "Thiếu úy", "Trung úy", "Đại úy", "Thiếu tá", "Trung tá", "Đại tá",
        "Thiếu tướng", "Trung tướng", "Thượng tướng", "Đại tướng"
    };
    private static final int[] rankThresholds = {
        100, 200, 500, 800, 1000, 1200, 1500, 1800, 2100, 2500, 3000, 3500, 4000, 5000, 6000, 8000, 10000
    };

    private int rankIndex = 0;

    /**
     * Returns the name of the rank just reached, or null. It advances at most one rank per call.
     * With score 550 from the start, three calls return "Tân binh", "Binh bét" and "Binh nhì".
     */
    public final String nextRank(int score) {
        // Check if we have reached the highest rank
        if (rankIndex == rankThresholds.length) return null;
        
        // Check if the score is enough for the next rank
        if (score >= rankThresholds[rankIndex]) {
            rankIndex++;
            return rankNames[rankIndex - 1];
        } else {
            return null;
        }
    }
}
