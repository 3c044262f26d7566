package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Class which can be used to execute command on the command line (including generating output)
 */
public class CommandRunner {

    public static boolean promptYesNo(String prompt, Boolean defaultToYes, PrintStream output, InputStream input) throws IOException {
        String defaultValue = messages[10];
        if (defaultToYes != null) {
            if (defaultToYes) {
                defaultValue = messages[8];
            } else {
                defaultValue = messages[9];
            }
        }

        int attemptCount = retryLimit;
        String answer = null;

        while (answer == null) {
            if (attemptCount <= 0) {
                output.println(messages[13]);
                return false;
            }

            output.println(prompt + " " + defaultValue + messages[7]);


            String reply = readLine(input);
            answer = reply.toLowerCase();
            switch (answer.hashCode()) {
                case 0:
                    if (answer.equals("") && defaultToYes != null) {
                        return defaultToYes;
                    }
                    break;
                case 110:
                    if (answer.equals("n")) {
                        return false;
                    }
                    break;
                case 111:
                    if (answer.equals("o")) {
                        return true;
                    }
                    break;
                case 121:
                    if (answer.equals("y")) {
                        return true;
                    }
                    break;
                case 3521:
                    if (answer.equals(messages[6])) {
                        return false;
                    }
                    break;
                case 109261:
                    if (answer.equals(messages[4])) {
                        return false;
                    }
                    break;
                case 110403:
                    if (answer.equals(messages[1])) {
                        return true;
                    }
                    break;
                case 119527:
                    if (answer.equals(messages[0])) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
            output.println(messages[3] + reply + messages[14]);
            if (defaultToYes != null) {
                output.println(messages[5] + (defaultToYes ? messages[11] : messages[15]));
            }
            output.println(attemptCount + messages[12]);
            attemptCount--;

            answer = null;
        }
        return false;
    }

    public static boolean waitForKey(InputStream input, String msg) {
        return waitForKeyWithPrompt(input, msg, System.out);
    }

    public static boolean waitForKeyWithPrompt(InputStream input, String msg, PrintStream promptStream) {
        promptStream.printf(msg);

        try {
            if (((char) input.read()) == '\r') {
                input.read();
            }
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }

        return true;
    }

    public static String readLine(InputStream in) throws IOException {
        StringBuilder output = new StringBuilder();

        while (true) {
            int value = in.read();
            if (value == -1) {
                if (output.length() > 0)
                    return output.toString().trim();
                throw new EOFException();
            }
            char inputChar = (char) value;
            if (inputChar == '\n') {
                return output.toString().trim();
            } else {
                output.append(inputChar);
            }
            Thread.yield();
        }
    }

    public static int runCommand(String... command) {
        return runProcess(null, command);
    }


    /**
     * given a "command" separated as elements of a string array (null elements are skipped), run the command and
     * have it's output appended to the given string writer
     *
     * @param outputBuffer receives the standard output of the process; if null, the process inherits this
     *                     process's I/O
     * @return the exit value of the process, or 999 if it could not be run
     */
    public static int runProcess(StringWriter outputBuffer, String... command) {
        List<String> commandBuilder = new ArrayList<>(command.length);
        for (String token : command) {
            if (token != null) commandBuilder.add(token);
        }
        try {
            ProcessBuilder processBuilder = new ProcessBuilder().command(commandBuilder);
            if (outputBuffer == null) {
                processBuilder.inheritIO();
            }
            Process process = processBuilder.start();
            if (outputBuffer != null) {
                String output = IOUtils.toString(
                        process.getInputStream(),
                        StandardCharsets.UTF_8);
                outputBuffer.append(output);
            }
            return process.waitFor();
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
        } catch (InterruptedException e) {
            Log.logger.error(Log.describe(e));
            Thread.currentThread().interrupt();
        }

        return 999;
    }


    /**
     * run the given command and have it's output appended to the given string builder output
     *
     * @param command The command to execute
     * @param output  a StringBuilder to which the output of the process is appended
     * @return the exit value of the process, or -2 if it could not be obtained
     */
    @Deprecated
    public static int execCommand(String command, StringBuilder output) {
        int status = -2;
        try {

            // Start the command
            Process process = Runtime.getRuntime().exec(command);

            // Get output stream to read from it
            InputStream inputStream = process.getInputStream();
            status = process.waitFor();

            char current;
            while ((current = (char) inputStream.read()) != 0xffff) {
                output.append(current);
            }
            inputStream.close();

        } catch (Exception e) {
            Log.logger.error(messages[2] + e.getMessage() + "\n" + e.getStackTrace());
        }
        return status;
    }

    private static final int retryLimit = 3;

    private static final String[] messages;

    // decodes the message table
    static {
        String[] decoded = new String[16];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0003';
        setToken(null);
        int offset = -1;
        outer: while (true) {
            int key = 41;
            if (packedLength == 0) { messages = decoded; break; }
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int phase;
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        if (limit <= position) {
                            String text = new String(buffer).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = 'B';
                                    offset = -1;
                                    break;
                            }
                            key = 53;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int currentKey = chunkKey;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char original = target[index];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 63;
                                break;
                            case 1:
                                mask = 83;
                                break;
                            case 2:
                                mask = 7;
                                break;
                            case 3:
                                mask = 22;
                                break;
                            case 4:
                                mask = 9;
                                break;
                            case 5:
                                mask = 71;
                                break;
                            default:
                                mask = 25;
                                break;
                        }
                        target[index] = (char) (original ^ (currentKey ^ mask));
                        position++;
                        if (chunkKey != 0) {
                            phase = 1;
                            break;
                        }
                        currentKey = chunkKey;
                        target = buffer;
                        index = chunkKey;
                    }
                }
            }
        }
        messages[0] = "yes";
        messages[1] = "oui";
        messages[4] = "non";
        messages[6] = "no";
    }

    private static String token;



    public static void setToken(String token) {
        CommandRunner.token = token;
    }


    public static String getToken() {
        return token;
    }


}
