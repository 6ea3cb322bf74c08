/*
 * Runs Main.main against a local Ethereum node stub on a daemon thread while System.out is
 * captured, and waits until three block headings have printed. It then checks that the output
 * lists consecutive stub blocks from the first printed number onward, each followed by its
 * transaction hashes.
 */
package cn.lanlevo.boot;

import cn.lanlevo.boot.stubs.EthereumNodeStub;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class MainTest {

    @Test
    void printsEachNewBlockAndItsTransactionHashes() throws Exception {
        EthereumNodeStub node = new EthereumNodeStub();
        node.start(0, 1000);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Thread main = new Thread(() -> {
            try {
                Main.main(new String[]{"http://127.0.0.1:" + node.port()});
            } catch (InterruptedException ignored) {
            }
        });
        main.setDaemon(true);
        main.start();
        try {
            // web3j polls the filter every 15 seconds
            long end = System.currentTimeMillis() + 45_000;
            // The split gives fewer than four parts while fewer than three "Block Number" headings
            // exist; the loop gives up after 45 seconds.
            while (System.currentTimeMillis() < end && printed.toString().split("Block Number").length < 4) {
                Thread.sleep(200);
            }
        } finally {
            // Restores stdout and stops both the thread and the stub even when waiting fails.
            System.setOut(out);
            main.interrupt();
            node.stop();
        }
        List<String> lines = printed.toString().lines().toList();
        List<String> expected = new ArrayList<>();
        // The first printed number is used as the index in node.chain from which the expected
        // lines start.
        long first = Long.parseLong(lines.get(0).substring("Block Number: ".length()));
        for (EthereumNodeStub.Block b : node.chain.subList((int) first, node.chain.size())) {
            expected.add("Block Number: " + b.number());
            b.txs().forEach(tx -> expected.add("Transaction Hash: " + tx.hash()));
        }
        assertTrue(lines.size() >= 6, printed.toString());
        // Printing can stop mid-block, so only as many expected lines as were printed are
        // compared.
        assertEquals(expected.subList(0, lines.size()), lines);
    }
}
