/*
 * Small Swing program that shows a text field and a button, with clicks handled by a
 * SubmitListener that is given the app and the field. It also holds a command-line style splitter.
 * tokenRanges scans a string for spaces and double quotes and returns index spans, and splitArgs
 * cuts those spans out and drops empty or blank ones. Labels, a path and an error message come
 * from a table built at class load.
 */
package unnamed;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class TextEntryApp
{

    private JFrame frame=new JFrame();

    private static final String[] strings;

    /**
     * Example, with Defaults.getDefaults() non-null: for a "b c" d the spans are a, b c, an empty
     * span left by the space after the closing quote, and d. The empty span fails start<end, so
     * the result is a, b c and d.
     */
    static String[] splitArgs(String s)
    {
        String[] defaults=Defaults.getDefaults();
        List<String> list=new ArrayList<String>();
        for(final TokenSpan range:tokenRanges(s))
        {

            final int start=range.start();
            final int end=range.end();
            if(start<end)
            {
                final String token=s.substring(start, end);
                try
                {
                    if(!CollectionUtil.isBlank(token))
                    {

                        list.add(token);
                    }
                }
                catch(final IllegalArgumentException ex)
                {
                    // wrapError returns the same exception, so it is rethrown unchanged.
                    throw wrapError(ex);
                }

            }

        }
        return list.toArray(new String[list.size()]);
    }

    public static void main(String[] args)
    {
        // Paths.get with an empty first part yields a path made of the stored entry alone.
        Path resourcePath=Paths.get("", strings[2]);

        Log.log(resourcePath);
        TextEntryApp app=new TextEntryApp();
        app.buildUi();
    }

    /**
     * Spans are half-open [start, end) indexes into source. A space outside quotes closes the
     * current span, and a quote at the start of a span opens a quoted section. A quote that ends
     * the input inside a section, or is followed by a space, closes a span that leaves out both
     * quotes.
     */
    private static List<TokenSpan> tokenRanges(String source)
    {
        String[] defaults=Defaults.getDefaults();
        List<TokenSpan> list=new ArrayList<TokenSpan>();
        int start=0;
        boolean hasBegunQuotedSection=false;
        int i=0;
        // without defaults the first character is read before any length check
        boolean checkLength=defaults!=null;
        while(!checkLength||i<source.length())
        {
            checkLength=true;
            switch(source.charAt(i))
            {
                case ' ':
                {
                    if(!hasBegunQuotedSection)
                    {
                        TokenSpan token=new TokenSpan(start, i);
                        list.add(token);
                        start=i+1;
                    }
                    break;
                }
                case '"':
                {
                    try
                    {
                        if(!hasBegunQuotedSection&&i==start)
                        {
                            hasBegunQuotedSection=true;
                            // The breaks in the quote case run only when Defaults.getDefaults()
                            // returned non-null. Otherwise control goes on to the next check or to
                            // the throw.
                            if(defaults!=null)
                            {
                                break;
                            }
                        }
                        if((hasBegunQuotedSection&&i==source.length()-1)||source.charAt(i+1)==' ')
                        {
                            TokenSpan quotedToken=new TokenSpan(start+1, i);
                            list.add(quotedToken);
                            // Start moves past the closing quote, so the space after it adds an
                            // empty span that splitArgs drops.
                            start=i+1;
                            hasBegunQuotedSection=false;
                            if(defaults!=null)
                            {
                                break;
                            }
                        }
                        // Reached by a quote that neither opens nor closes a section, such as one
                        // in the middle of a word.
                        throw new IllegalArgumentException(strings[3]);
                    }
                    catch(IllegalArgumentException ex2)
                    {
                        throw wrapError(ex2);
                    }
                }
            }

            i++;
        }

        // The remainder after the last split is always added, even when it is empty, as after a
        // trailing space.
        TokenSpan trailingToken=new TokenSpan(start, source.length());
        list.add(trailingToken);
        return list;
    }

    private void buildUi()
    {
        JPanel panel=new JPanel();
        JTextField textField=new JTextField(strings[4]);
        JButton button=new JButton(strings[5]);

        button.addActionListener(new SubmitListener(this, textField));

        panel.setLayout(new BorderLayout());
        String[] names=strings;
        panel.add(textField, BorderLayout.CENTER);
        panel.add(button, BorderLayout.EAST);
        frame.setContentPane(panel);
        // Closing the window ends the JVM.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Returns its argument unchanged, so callers can write throw wrapError(ex).
     */
    private static IllegalArgumentException wrapError(IllegalArgumentException ex)
    {
        return ex;
    }

    /**
     * Fills the six-entry table from two blocks, each with its own key and first length.
     */
    static
    {
        String[] decoded=new String[6];
        java.util.Arrays.fill(decoded, "");
        int idx=0;
        String k="";
        int len=k.length();
        int offset=6;
        int key=83;
        boolean secondBlock=false;
        int i=-1;
        // entries are length-prefixed; each one is xor-masked with the block key and a 7-step pattern
        while(len>0)
        {
            i++;
            char[] c=k.substring(i, i+offset).toCharArray();
            int j=0;
            do
            {
                c[j]^=key^switch(j%7){
                    case 0->78;
                    case 1->96;
                    case 2->1;
                    case 3->100;
                    case 4->85;
                    case 5->50;
                    default->106;
                };
                j++;
            }
            while(j<c.length);
            decoded[idx++]=new String(c).intern();
            if((i+=offset)<len)
            {
                offset=k.charAt(i);
                continue;
            }
            if(secondBlock)
            {
                break;
            }
            k="";
            len=k.length();
            offset='=';
            key=98;
            i=-1;
            secondBlock=true;
        }
        strings=decoded;
        // Replaces the decoded sixth entry, so the button caption in buildUi is always Submit.
        strings[5] = "Submit";
    }
}
