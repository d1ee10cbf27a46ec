package com.hy.mid;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 运行linux指令
 */
public final class MidShellUtils {

    /**
     * Also throws under reflection, so this class can never be instantiated.
     */
    private MidShellUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * 执行linux指令
     * @param command 指令
     * @param isRooted 是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(String command, boolean isRooted) {
        return execCmd(new String[]{command}, isRooted, true);
    }

    /**
     * 执行linux指令
     * @param commands 多条指令
     * @param isRooted 是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(List<String> commands, boolean isRooted) {
        // A null list becomes a null array, which yields result -1.
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRooted, true);
    }

    /**
     * 执行linux指令
     * @param commands 多条指令
     * @param isRooted 是否需要root权限执行
     * @return CommandResult
     */
    public static CommandResult execCmd(String[] commands, boolean isRooted) {
        return execCmd(commands, isRooted, true);
    }

    /**
     * 执行linux指令
     * @param command 指令
     * @param isRooted 是否需要root权限执行
     * @param isNeedResultMsg 是否需要返回信息（成功消息和错误消息）
     * @return CommandResult
     */
    public static CommandResult execCmd(String command, boolean isRooted, boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRooted, isNeedResultMsg);
    }

    /**
     * 执行linux指令
     * @param commands 多条指令
     * @param isRooted 是否需要root权限执行
     * @param isNeedResultMsg 是否需要返回信息（成功消息和错误消息）
     * @return CommandResult
     */
    public static CommandResult execCmd(List<String> commands, boolean isRooted, boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRooted, isNeedResultMsg);
    }

    /**
     * 执行linux指令
     * @param commands 多条指令
     * @param isRooted 是否需要root权限执行
     * @param isNeedResultMsg 是否需要返回信息（成功消息和错误消息）
     * @return CommandResult
     */
    public static CommandResult execCmd(String[] commands, boolean isRooted, boolean isNeedResultMsg) {
        int result = -1;
        // With nothing to run, the result is -1 and both messages are null.
        if (commands == null || commands.length == 0) return new CommandResult(result, null, null);

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;

        DataOutputStream os = null;
        try {
            // All commands go to one shell, so state such as cd or exported variables carries over
            // between them.
            process = Runtime.getRuntime().exec(isRooted ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, not treated as an error.
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes(lineSeparator);
                os.flush();
            }
            // Ends the shell so that waitFor below returns. Without it the call would block.
            os.writeBytes("exit" + lineSeparator);
            os.flush();

            // get command result
            // Both outputs are read to their end before waiting for the exit, the error output on
            // a thread of its own: a shell whose output fills a pipe cannot exit until it is read.
            // Without isNeedResultMsg they are read all the same and dropped.
            successMsg = new StringBuilder();
            errorMsg = new StringBuilder();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
            final BufferedReader errorReader = errorResult;
            final StringBuilder errorText = errorMsg;
            Thread errorThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s;
                        if ((s = errorReader.readLine()) != null) {
                            errorText.append(s);
                            while ((s = errorReader.readLine()) != null) errorText.append(lineSeparator).append(s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            errorThread.start();
            String s;
            if ((s = successResult.readLine()) != null) {
                // Lines are joined with the separator and no trailing separator. Output lines
                // "a" and "b" give "a\nb".
                successMsg.append(s);
                while ((s = successResult.readLine()) != null) successMsg.append(lineSeparator).append(s);
            }
            errorThread.join();
            // The shell's exit status. It stays -1 if an exception is thrown before this point.
            result = process.waitFor();
            if (!isNeedResultMsg) {
                successMsg = null;
                errorMsg = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
                if (successResult != null) successResult.close();
                if (errorResult != null) errorResult.close();
            } catch (Exception e) {
            }
            // Runs even on failure, so no shell process outlives this call.
            if (process != null) process.destroy();
        }
        return new CommandResult(
                result,
                successMsg == null ? null : successMsg.toString(),
                errorMsg == null ? null : errorMsg.toString()
        );
    }

    /**
     * 输出结果类
     */
    public static class CommandResult {
        /** 响应码: 0代表成功 */
        public int    result;
        /** 成功消息 */
        public String successMsg;
        /** 失败（错误）消息 */
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
