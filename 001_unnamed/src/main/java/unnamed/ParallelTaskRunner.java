/*
 * Applies one operation to every item of a list in parallel on a new fixed-size thread pool and
 * tracks completion in the tool frame. Each item is cast to PreviewGenerator and wrapped in a
 * CompletableFuture that runs the action. A failure is routed to BatchToolFrame.reportError, so
 * every future still completes. The run then polls every 500 ms, showing finished and total counts
 * on the frame's static status label and progress bar. It stops once no future is pending or the
 * thread is interrupted.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

class ParallelTaskRunner implements Runnable
{
    final BatchToolFrame owner;
    private final int threadCount;
    private final OperationType action;
    /**
     * Raw list; every element must be a PreviewGenerator, because the mapping function below casts
     * each one to that type.
     */
    private final List items;

    ParallelTaskRunner(BatchToolFrame owner, int threadCount, OperationType action, List items)
    {
        this.owner = owner;
        this.threadCount = threadCount;
        this.action = action;
        this.items = items;
    }

    @Override
    public void run()
    {
        BatchToolFrame.progressBar.setValue(5);

        // Executors.newFixedThreadPool rejects a threadCount of zero or less with
        // IllegalArgumentException.
        ExecutorService exe = Executors.newFixedThreadPool(threadCount);

        Function<PreviewGenerator, Future> f = pg ->
                {
                    Runnable r = () -> action.accept(pg);

                    // exceptionally turns a failed action into a normal completion carrying
                    // reportError's result, so failures count as finished and do not stall the
                    // polling loop.
                    return CompletableFuture.runAsync(r, exe).exceptionally((entry) -> { return BatchToolFrame.reportError(owner, entry); });
                };

        // Collecting eagerly submits every item to the pool before polling begins.
        List<Future> promises = (List) items.stream().map(f).collect(Collectors.toList());

        BatchToolFrame.statusLabel.setText(strings[1] + items.size() + "");

        int total = items.size();

        while(true)
        {
            promises.removeIf(Future::isDone);

            int finished = (total - promises.size());

            // Progress runs from 10% to 100% of a 0 to 1000 bar. For example, total 8 with 2
            // pending gives 6 finished, 0.1 + 0.9 * 6 / 8 = 0.775, and a bar value of 775. With an
            // empty list, 0 divided by 0 is NaN in float, the cast gives 0, and the loop exits
            // after one sleep.
            float progress = (0.10f + (0.90f*finished)/total);
            BatchToolFrame.statusLabel.setText(String.format(strings[0], finished, total));
            BatchToolFrame.progressBar.setValue((int) (1000.0f * progress));
            BatchToolFrame.progressBar.repaint();

            try
            {
                Thread.sleep(500);

                // The check comes after the sleep, so the final 100% state is drawn and stays
                // visible for one interval before the method returns.
                if(promises.isEmpty())
                    break;
            }
            catch (InterruptedException e)
            {
                Log.logger.debug(Log.describe(e));
                // Restores the interrupt flag for the caller and stops polling; tasks already
                // submitted keep running on the pool.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    private static final String[] strings;

    // Decodes the string table: length-prefixed segments, each XOR-masked with a key
    static
    {
        String[] strs = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 13;
        int key = 49;
        int flag = -1;

        while(true)
        {
            ++flag;
            char[] chars = data.substring(flag, flag + segmentLength).toCharArray();
            int index = 0;

            do
            {
                int rep;
                switch(index % 7)
                {
                    case 0:
                        rep = 125;
                        break;
                    case 1:
                        rep = 88;
                        break;
                    case 2:
                        rep = 19;
                        break;
                    case 3:
                        rep = 116;
                        break;
                    case 4:
                        rep = 91;
                        break;
                    case 5:
                        rep = 117;
                        break;
                    default:
                        rep = 111;
                }

                chars[index] = (char) (chars[index] ^ (key ^ rep));
                index++;
            }
            while(index < chars.length);

            strs[count++] = (new String(chars)).intern();
            flag += segmentLength;

            if(flag >= dataLength)
                break;

            segmentLength = data.charAt(flag);
        }

        strings = strs;
    }
}
