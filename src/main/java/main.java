/*
 * MIDlet that builds one MediaCanvas, which reads its config in its constructor, and shows it on
 * the display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point.
 */
public class main extends MIDlet{

    // attributes
    private Display display;
    private MediaCanvas canvas;

    /** standard constructor **/
    public main(){
        display = Display.getDisplay(this);
        canvas = new MediaCanvas();
    }

    /** start media canvas */
    public void startApp(){
        // The MIDlet lifecycle calls this on first start and again on each resume after a pause.
        display.setCurrent(canvas);
    }

    public void pauseApp(){}

    public void destroyApp(boolean unconditional){}
}
