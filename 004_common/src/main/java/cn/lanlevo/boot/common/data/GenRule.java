/*
 * Chained-setter rule giving which character kinds a generated value may hold and its length. Each
 * constructor sets some of the flags and leaves the rest false. isEmpty decides whether the rule
 * is usable.
 */
package cn.lanlevo.boot.common.data;

import cn.lanlevo.boot.common.util.extend.EmptyInterface;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 描述：生成规则
 */
@Getter
@Setter
@Accessors(chain = true)
@Schema(name = "数据生成规则", description = "数据生成规则")
public class GenRule extends Base implements EmptyInterface {
    /**
     * 描述 是否包含数字
     */
    @Schema(description = "是否有数字", defaultValue = "false")
    private boolean hasNum = false;
    /**
     * 描述 是否包含小写字母
     */
    @Schema(description = "是否有小写字母", defaultValue = "false")
    private boolean hasMinWord = false;
    /**
     * 描述 是否包含大写字母
     */
    @Schema(description = "是否有大写字母", defaultValue = "false")
    private boolean hasMaxWord = false;
    /**
     * 描述 是否包含字符
     */
    @Schema(description = "是否有常用符号", defaultValue = "false")
    private boolean hasSymbols = false;
    /**
     * 描述 是否包含中文
     */
    @Schema(description = "是否有汉字", defaultValue = "false")
    private boolean hasChinese = false;
    @Schema(description = "生成长度", defaultValue = "0")
    private int length = 0;

    public GenRule() {
    }

    /**
     * One flag sets both letter cases, while symbols and Chinese stay false. Example:
     * GenRule(true, false, 6) allows digits only, six long.
     */
    public GenRule(boolean hasNum, boolean word, int length) {
        this.hasNum = hasNum;
        this.hasMinWord = word;
        this.hasMaxWord = word;
        this.length = length;
    }

    public GenRule(boolean hasNum, boolean hasMinWord, boolean hasMaxWord, int length) {
        this.hasNum = hasNum;
        this.hasMinWord = hasMinWord;
        this.hasMaxWord = hasMaxWord;
        this.length = length;
    }

    public GenRule(boolean hasNum, boolean hasMinWord, boolean hasMaxWord, boolean hasSymbols, boolean hasChinese, int length) {
        this.hasNum = hasNum;
        this.hasMinWord = hasMinWord;
        this.hasMaxWord = hasMaxWord;
        this.hasSymbols = hasSymbols;
        this.hasChinese = hasChinese;
        this.length = length;
    }

    /**
     * 描述 isEmpty
     *
     * @return {@link boolean}
     */
    @Override
    public boolean isEmpty() {
        // Symbols and Chinese are not looked at here, so a rule with just hasSymbols or hasChinese
        // set counts as empty, as does any length of 0 or below. Example: GenRule(true, true, 0)
        // is empty; GenRule(false, true, 4) is not.
        return (!hasNum && !hasMaxWord && !hasMinWord) || length < 1;
    }
}
