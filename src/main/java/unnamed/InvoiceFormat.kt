package unnamed

import org.json.JSONObject
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/** Amounts, Czech account numbers and the QR payment string (SPD) of invoice documents. */
object InvoiceFormat {
    private val accountPattern = Regex("^(?:(\\d{1,6})-)?(\\d{2,10})/(\\d{4})$")
    private val ibanPattern = Regex("^CZ\\d{22}$")
    private val unsafeFileChars = Regex("[\\\\/:*?\"<>|\\p{Cntrl}]")

    /** A number, or text such as "12,50"; anything else counts as 0. */
    @JvmStatic
    fun toAmount(value: Any?): Double {
        val number = when (value) {
            is Number -> value.toDouble()
            is String -> value.replace(" ", "").replace('\u00a0'.toString(), "").replace(',', '.').toDoubleOrNull()
            else -> null
        }
        return if (number == null || number.isNaN() || number.isInfinite()) 0.0 else number
    }

    /** Rounded to hundredths, halves away from zero. */
    @JvmStatic
    fun round(value: Double): Double = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toDouble()

    /**
     * Sum of the items' qty (1 when missing) × price, each line rounded; for a VAT payer
     * (profile.vatPayer) each line adds its vat percent.
     */
    @JvmStatic
    fun total(invoice: JSONObject, profile: JSONObject): Double {
        val items = invoice.optJSONArray("items") ?: return 0.0
        val withVat = profile.optBoolean("vatPayer", false)
        var sum = 0.0
        for (i in 0 until items.length()) {
            val item = items.optJSONObject(i) ?: continue
            val qty = if (item.has("qty")) toAmount(item.opt("qty")) else 1.0
            val base = round(qty * toAmount(item.opt("price")))
            sum += if (withVat) round(base * (1 + toAmount(item.opt("vat")) / 100)) else base
        }
        return round(sum)
    }

    /**
     * IBAN of a Czech account "[prefix-]number/bank" whose prefix and number pass the mod-11
     * check, or of an IBAN given as such; null for anything else.
     */
    @JvmStatic
    fun iban(account: Any?): String? {
        val text = (account as? String)?.replace(" ", "")?.uppercase() ?: return null
        if (ibanPattern.matches(text)) {
            return text.takeIf { mod97(it.substring(4) + "1235" + it.substring(2, 4)) == 1 }
        }
        val match = accountPattern.matchEntire(text) ?: return null
        val prefix = match.groupValues[1].padStart(6, '0')
        val number = match.groupValues[2].padStart(10, '0')
        if (!passesMod11(prefix) || !passesMod11(number) || number.trimStart('0').isEmpty()) return null
        val bban = match.groupValues[3] + prefix + number
        // Check digits: 98 - (BBAN + "CZ00" with letters as numbers) mod 97.
        return "CZ" + (98 - mod97(bban + "123500")).toString().padStart(2, '0') + bban
    }

    /**
     * Czech QR payment string (SPD 1.0) from account, amount, currency (CZK when not given), vs
     * (its digits, at most 10) and message (at most 60 characters). A bad account throws.
     */
    @JvmStatic
    fun qrPayload(input: JSONObject): String {
        val iban = iban(input.opt("account")) ?: throw BackupException("Neplatné číslo účtu.")
        val parts = mutableListOf("SPD", "1.0", "ACC:$iban")
        val amount = round(toAmount(input.opt("amount")))
        if (amount > 0) parts.add("AM:" + BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString())
        val currency = input.optString("currency").uppercase()
        parts.add("CC:" + if (Regex("^[A-Z]{3}$").matches(currency)) currency else "CZK")
        val vs = plainText(input.opt("vs")).filter { it in '0'..'9' }.takeLast(10)
        if (vs.isNotEmpty()) parts.add("X-VS:$vs")
        val message = plainText(input.opt("message")).replace("*", "").trim().take(60)
        if (message.isNotEmpty()) parts.add("MSG:$message")
        return parts.joinToString("*")
    }

    /** Text of the value fit for a file name: characters that file systems refuse become "_". */
    @JvmStatic
    fun fileNamePart(value: Any?): String =
        unsafeFileChars.replace(plainText(value), "_").trim().trim('.').take(120)

    private fun plainText(value: Any?): String = when (value) {
        null, JSONObject.NULL -> ""
        is Number -> BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
        else -> value.toString()
    }

    private fun passesMod11(digits: String): Boolean {
        val weights = intArrayOf(6, 3, 7, 9, 10, 5, 8, 4, 2, 1)
        val offset = weights.size - digits.length
        var sum = 0
        for (i in digits.indices) sum += (digits[i] - '0') * weights[offset + i]
        return sum % 11 == 0
    }

    private fun mod97(digits: String): Int = BigInteger(digits).mod(BigInteger.valueOf(97)).toInt()
}
