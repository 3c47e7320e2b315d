/**
 * Adds n, n-1, down to 1; n of zero or less returns 0.
 */
public class Sample {
    public int sum(int n) {
        int total = 0;
        while (n > 0) {
            total += n;
            n--;
        }
        return total;
    }
}
