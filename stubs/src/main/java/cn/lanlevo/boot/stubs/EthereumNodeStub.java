package cn.lanlevo.boot.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for an Ethereum JSON-RPC node (not a real chain: no state, no signatures, no consensus).
 * It keeps a little chain in memory, mines a block every interval with a few transactions, and
 * answers the calls web3j makes for blockFlowable(true): eth_newBlockFilter, eth_getFilterChanges,
 * eth_getBlockByHash, eth_getBlockByNumber, eth_blockNumber, eth_uninstallFilter. Hashes are
 * SHA-256 over the fields, standing in for Keccak.
 * Run: java cn.lanlevo.boot.stubs.EthereumNodeStub [port=8545] [blockMillis=3000]
 */
public class EthereumNodeStub {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** One transaction, hashed from its fields. */
    public record Tx(String hash, String from, String to, long value, long nonce, int index) {
    }

    /** One block, hashed from its number, parent, time and transaction hashes. */
    public record Block(long number, String hash, String parentHash, long timestamp, List<Tx> txs) {
    }

    public final List<Block> chain = new CopyOnWriteArrayList<>();
    /**
     * Filters here never time out, unlike the JSON-RPC rule that a filter left unpolled for a
     * while is removed.
     */
    private final Map<String, Integer> filters = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final ScheduledExecutorService miner = Executors.newSingleThreadScheduledExecutor();
    private HttpServer server;
    private long nonce;

    public static void main(String[] args) throws Exception {
        EthereumNodeStub stub = new EthereumNodeStub();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8545, args.length > 1 ? Long.parseLong(args[1]) : 3000);
        System.out.println("Ethereum node stand-in on port " + stub.port());
    }

    public void start(int port, long blockMillis) throws Exception {
        mine();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            JsonNode req = MAPPER.readTree(ex.getRequestBody());
            byte[] body = MAPPER.writeValueAsBytes(req.isArray() ? batch(req) : answer(req));
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        miner.scheduleAtFixedRate(this::mine, blockMillis, blockMillis, TimeUnit.MILLISECONDS);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        miner.shutdownNow();
        server.stop(0);
    }

    private List<ObjectNode> batch(JsonNode reqs) {
        List<ObjectNode> out = new ArrayList<>();
        reqs.forEach(r -> out.add(answer(r)));
        return out;
    }

    /**
     * Blocks are only ever appended, so this chain never reorganises and never replaces a block,
     * as a real chain can.
     */
    private synchronized void mine() {
        long number = chain.size();
        String parent = number == 0 ? "0x" + "0".repeat(64) : chain.get((int) number - 1).hash();
        List<Tx> txs = new ArrayList<>();
        for (int i = 0, n = 1 + random.nextInt(3); i < n; i++) {
            String from = address(), to = address();
            long value = random.nextInt(1_000_000), txNonce = nonce++;
            txs.add(new Tx(sha256(from + to + value + txNonce), from, to, value, txNonce, i));
        }
        long time = System.currentTimeMillis() / 1000;
        String hash = sha256(number + parent + time + txs.stream().map(Tx::hash).toList());
        chain.add(new Block(number, hash, parent, time, txs));
    }

    private ObjectNode answer(JsonNode req) {
        ObjectNode res = MAPPER.createObjectNode();
        res.put("jsonrpc", "2.0");
        res.set("id", req.get("id"));
        JsonNode params = req.path("params");
        switch (req.path("method").asText()) {
            case "eth_newBlockFilter" -> {
                String id = quantity(filters.size() + 1L + random.nextInt(1 << 16));
                filters.put(id, chain.size());
                res.put("result", id);
            }
            case "eth_getFilterChanges" -> {
                Integer seen = filters.get(params.path(0).asText());
                if (seen == null) {
                    return error(res, -32000, "filter not found");
                }
                int now = chain.size();
                filters.put(params.path(0).asText(), now);
                res.set("result", MAPPER.valueToTree(chain.subList(seen, now).stream().map(Block::hash).toList()));
            }
            case "eth_uninstallFilter" -> res.put("result", filters.remove(params.path(0).asText()) != null);
            case "eth_blockNumber" -> res.put("result", quantity(chain.size() - 1));
            case "eth_getBlockByHash" -> res.set("result", chain.stream().filter(b -> b.hash().equals(params.path(0).asText()))
                    .findFirst().map(b -> blockJson(b, params.path(1).asBoolean())).orElse(null));
            case "eth_getBlockByNumber" -> {
                String tag = params.path(0).asText();
                // Only "latest", "earliest" and numbers are understood here; a real node also
                // takes "pending", "safe" and "finalized", which Long.decode cannot parse.
                long n = "latest".equals(tag) ? chain.size() - 1 : "earliest".equals(tag) ? 0 : Long.decode(tag);
                res.set("result", n >= 0 && n < chain.size() ? blockJson(chain.get((int) n), params.path(1).asBoolean()) : null);
            }
            default -> {
                return error(res, -32601, "the method " + req.path("method").asText() + " does not exist/is not available");
            }
        }
        return res;
    }

    /**
     * Carries only part of a real block's fields (no stateRoot, logsBloom or baseFeePerGas, for
     * instance), with a fixed gasLimit, zero difficulty and an all-zero miner address.
     */
    private ObjectNode blockJson(Block b, boolean fullTx) {
        ObjectNode node = MAPPER.createObjectNode();
        node.put("number", quantity(b.number()));
        node.put("hash", b.hash());
        node.put("parentHash", b.parentHash());
        node.put("timestamp", quantity(b.timestamp()));
        node.put("gasLimit", quantity(30_000_000));
        node.put("gasUsed", quantity(21_000L * b.txs().size()));
        node.put("difficulty", "0x0");
        node.put("miner", "0x" + "0".repeat(40));
        for (Tx tx : b.txs()) {
            if (!fullTx) {
                node.withArray("transactions").add(tx.hash());
                continue;
            }
            // Full transactions lack the v, r and s fields and the gas pricing variety that a real
            // node reports.
            ObjectNode t = node.withArray("transactions").addObject();
            t.put("hash", tx.hash());
            t.put("blockHash", b.hash());
            t.put("blockNumber", quantity(b.number()));
            t.put("from", tx.from());
            t.put("to", tx.to());
            t.put("value", quantity(tx.value()));
            t.put("nonce", quantity(tx.nonce()));
            t.put("transactionIndex", quantity(tx.index()));
            t.put("gas", quantity(21_000));
            t.put("gasPrice", quantity(1_000_000_000L));
            t.put("input", "0x");
        }
        node.withArray("uncles");
        return node;
    }

    private ObjectNode error(ObjectNode res, int code, String message) {
        res.putObject("error").put("code", code).put("message", message);
        return res;
    }

    private String address() {
        byte[] b = new byte[20];
        random.nextBytes(b);
        return "0x" + HexFormat.of().formatHex(b);
    }

    private static String quantity(long n) {
        return "0x" + Long.toHexString(n);
    }

    static String sha256(String s) {
        try {
            return "0x" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
