package unnamed;

// ArraySorter.java -- 数组排序
public final class ArraySorter {

   /**
    * Knuth gap sequence h = 3h + 1; sizes reach 1093, so larger arrays still use 1093 as the top
    * gap.
    */
   private static final int[] gaps = { 0, 1, 4, 13, 40, 121, 364, 1093 };

   // 查找
   public static int binarySearch(int key, int[] array, int l, int h) {
      // The l argument is not used; the search always starts at index 0 and the array must be
      // sorted ascending.
      int s, e, m;

      e = h - 1;
      s = 0;

      while (s <= e) {
         m = (s + e) / 2;
         if (array[m] < key) {
            s = m + 1;
         } else if (array[m] <= key) {
            return m;
         } else {
            e = m - 1;
         }
      }

      return -1;
   }

   // Shellsort -- 希尔，按 values 降序排列前 right 项
   public static void shellSort(int[] keys, int[] values, int left, int right) {
      int gap;
      // Finds the first gap not below right, or the end of the table; the loop below then
      // starts one step lower.
      for (gap = 1; gap < gaps.length && gaps[gap] < right; ++gap) {
      }

      for (--gap; gap > 0; --gap) {
         int incr = gaps[gap];
         for (int i = incr; i < right; ++i) {
            int tmpKey = keys[i], tmpV = values[i], j = i - incr;
            // The strict comparison keeps equal values in order within each gap pass.
            while (j >= 0 && tmpV > values[j]) {
               keys[j + incr] = keys[j];
               values[j + incr] = values[j];
               j -= incr;
            }
            keys[j + incr] = tmpKey;
            values[j + incr] = tmpV;
         }
      }
   }

}
