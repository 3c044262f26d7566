/*
 * Animates an InfoLabel from a background loop. Each pass reads the label's state and either moves
 * its offset by 10 or pulses its foreground between the two gradient colours, then repaints and
 * sleeps for the label's delay. The loop ends when the shared label's running field is false, or
 * on an interrupt when the runtime mode is non-zero.
 */
package unnamed;

import java.awt.Color;

class ColorPulseThread extends Thread {
	
	double phase = 0.0;
	final InfoLabel target;
	
	ColorPulseThread(final InfoLabel target)
	{
		super();
		this.target = target;
	}
	
    @Override
    public void run()
    {
        int flag = RuntimeFlags.getMode();
        // unless the flag is set, the first pass runs without checking the running state
        boolean checkRunning = flag != 0;
        while (true)
        {
        	try
        	{
        		if (checkRunning && !target.running)
        			break;
        		checkRunning = true;
        		if (target.state == 3)
	                target.offset += 10;
        		else if (target.state == 4 && target.gradient != null)
        		{
            		// Each step is a tenth of pi, so the blend cycles every 20 passes: at pass 10
            		// the phase is pi, weightA is 0 and the colour is exactly colour B.
            		phase += Math.PI / 10;
            		
		            // blend the two colours by the cosine of the phase
	            	double cosphi = Math.cos(phase);
	            	double weightA = (1 + cosphi) / 2;
	            	double weightB = (1 - cosphi) / 2;
            		// Wrapping after the cosine keeps the phase bounded without changing later
            		// results, because cosine repeats every two pi.
            		phase %= 2 * Math.PI;
		            Color cA = target.gradient.getColor1();
		            Color cB = target.gradient.getColor2();
		            int rD = (int) (cA.getRed() * weightA + cB.getRed() * weightB);
		            int gD = (int) (cA.getGreen() * weightA + cB.getGreen() * weightB);
		            int bD = (int) (cA.getBlue() * weightA + cB.getBlue() * weightB);
		            // The two weights sum to 1, so each channel lies between the two source
		            // values; the clamp only guarantees the 0 to 255 range that Color requires.
		            rD = Math.min(Math.max(rD, 0), 255);
		            gD = Math.min(Math.max(gD, 0), 255);
		            bD = Math.min(Math.max(bD, 0), 255);
		            target.setForeground(new Color(rD, gD, bD));
	            }
        		target.repaint();
        		sleep(target.delay);
        	}
        	catch (InterruptedException e)
        	{
        		// In mode 0 an interrupt is swallowed and the loop goes on, so only the running
        		// field can stop it.
        		if (flag != 0)
        			break;
        	}
        }
    }
}
