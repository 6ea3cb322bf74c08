/*
 * Connects to an Ethereum node over HTTP and prints each new block's number and transaction hashes
 * while the main thread sleeps sixty seconds, then disposes the subscription before shutting the
 * client down.
 */
package cn.lanlevo.boot;

import io.reactivex.disposables.Disposable;

import org.web3j.protocol.Web3j;
import org.web3j.protocol.core.methods.response.EthBlock;
import org.web3j.protocol.http.HttpService;

public class Main {
    public static void main(String[] args) throws InterruptedException {
        // The node address: the first argument, else -Dlanlevo.boot.url, else the public node.
        String url = args.length > 0 ? args[0] : System.getProperty("lanlevo.boot.url", "https://mainnet.infura.io/v3/YOUR_API_KEY");
        Web3j web3j = Web3j.build(new HttpService(url));

        // Passing true asks for full transaction objects rather than bare hashes, which is what
        // lets the cast on each transaction below succeed.
        Disposable subscription = web3j.blockFlowable(true)
            .subscribe(block -> {
                EthBlock.Block currentBlock = block.getBlock();
                System.out.println("Block Number: " + currentBlock.getNumber());
                currentBlock.getTransactions().forEach(tx -> {
                    System.out.println("Transaction Hash: " + ((EthBlock.TransactionObject) tx).getHash());
                });
            });

        // 保持程序运行一段时间
        Thread.sleep(60000);

        // 取消订阅
        subscription.dispose();

        // 关闭Web3j连接
        web3j.shutdown();
    }
}
