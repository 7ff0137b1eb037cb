/*
 * b stores the current time in one shared field, and e logs the milliseconds since the latest b,
 * prefixed by a label.
 */
package a;

public class MT {
    private static long startMillis;
    public static void b(){
        startMillis=System.currentTimeMillis();
    }
    public static void e(String name){
        long delay=System.currentTimeMillis()-startMillis;
        Logger.t(name+" time = "+delay);
    }
}
