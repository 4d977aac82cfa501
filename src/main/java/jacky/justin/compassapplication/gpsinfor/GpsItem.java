package jacky.justin.compassapplication.gpsinfor;

/**
 * Plain holder with public string fields and no behavior.
 */
public class GpsItem {

    public String source;
    public String sourceSearch;
    public String sourceLast;

    public String time;

    public String location;

    public String accuracy;

    public String addressNet;

    public String altitude;

    public String speed;
}
