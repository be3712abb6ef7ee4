/*
 * Static helpers used to pick the banner, shortcut and rank/category sections out of a ColRes
 * list, and to check whether album, word and user recommendations have enough items to show.
 * getBannerColres and getShortcutColres trim the returned section's children in place, so the
 * caller's objects change. Each getter returns the first matching section, or null when none
 * matches.
 */
package com.iflytek.ringres.recommend;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;

import java.util.Iterator;
import java.util.List;

public class RecommendTabUtil
{

    /**
     * 寻找是否有推荐词的项位置
     *
     */
    public static boolean hasRecomWord(List<ColRes> adColresList)
    {
        // Returns true at the first word-type item whose size check passes. Word items with rescnt
        // under 4 do not count.
        int size = ListUtils.size(adColresList);
        boolean hasRecomWord = false;
        for (int i = 0; i < size; i++)
        {
            if (adColresList.get(i).isRecommendWordType())  // 根据类型判断是否是推荐词
            {
                // 要判断值正常是否能展示
                if (isValidWordPos(adColresList.get(i)))
                {
                    hasRecomWord = true;
                    break;
                }
            }
        }
        return hasRecomWord;
    }

    /**
     * 寻找推荐用户的位置
     *
     */
    public static boolean hasRecommendUser(List<ColRes> adColresList)
    {
        int size = ListUtils.size(adColresList);
        boolean hasRecomUser = false;
        for (int i = 0; i < size; i++)
        {
            // Any user-type item counts, with no size check.
            if (adColresList.get(i).isRecommendUserType())  // 根据类型判断
            {
                hasRecomUser = true;
                break;
            }
        }
        return hasRecomUser;
    }

    /**
     * 检查专辑的值的位置是否有效
     *
     */
    public static boolean isValidAlbumPos(ColRes colres)
    {
        // An album row needs at least two children.
        return null != colres && colres.isRecommendAlbumType() && ListUtils.size(colres.cols) >= 2;
    }

    /**
     * 检查词的值的位置是否有效
     *
     */
    public static boolean isValidWordPos(ColRes colres)
    {
        // getWordValidSize returns only 0, 4 or 8, so this is true for any rescnt of 4 or more on
        // a word item. rescnt 5 gives 4, which is true, and rescnt 3 gives 0, which is false.
        int count = getWordValidSize(colres);
        return count == 8 || count == 4;
    }

    /**
     * Rounds rescnt down to a layout size: 12 gives 8, 6 gives 4, and 3 gives 0. A null or
     * non-word item gives 0.
     */
    public static int getWordValidSize(ColRes colres)
    {
        int count = 0;
        if (null != colres && colres.isRecommendWordType())
        {
            if (colres.rescnt >= 8)
            {
                count = 8;
            }
            else if (colres.rescnt >= 4)
            {
                count = 4;
            }
        }
        return count;
    }

    /**
     * 取得编辑人员运营位的Banner
     *
     */
    public static ColRes getBannerColres(List<ColRes> colresList)
    {
        int size = ListUtils.size(colresList);
        for (int i = 0; i < size; i++)
        {
            ColRes colres = colresList.get(i);
            if (null != colres && colres.isRecommendBannerType())
            {
                // filterSupportType changes the section itself before it is returned.
                colres.filterSupportType();
                return colres;
            }
        }
        return null;
    }

    /**
     * 取得编辑运营位的快捷入口数据
     *
     */
    public static ColRes getShortcutColres(List<ColRes> colresList)
    {
        int size = ListUtils.size(colresList);
        for (int i = 0; i < size; i++)
        {
            ColRes colres = colresList.get(i);
            if (null != colres && colres.isRecommendShortcutType() && isValidShortcutColres(colres))
            {
                // Removes hidden children and children of unsupported types in place. The cols can
                // end up empty, which onRecommendShortCutResult checks again.
                Iterator<ColRes> ite = colres.cols.iterator();
                while (ite.hasNext())
                {
                    ColRes item = ite.next();
                    if (item.hide || !item.isValidShortcutType())
                    {
                        ite.remove();
                    }
                }
                return colres;
            }
        }
        return null;
    }

    private static boolean isValidShortcutColres(ColRes colres)
    {
        return null != colres && ListUtils.isNotEmpty(colres.cols);
    }

    /**
     * 取得编辑运营位的榜单与分类列表
     *
     */
    public static ColRes getRanktopCategoryColres(List<ColRes> colresList)
    {
        int size = ListUtils.size(colresList);
        for (int i = 0; i < size; i++)
        {
            ColRes colres = colresList.get(i);
            // Returns the first matching section without checking its children. The presenter
            // checks that there is at least one child.
            if (null != colres && colres.isRecommendRanktopCategoryType())
            {
                return colres;
            }
        }
        return null;
    }

    /**
     * 检查词汇推荐结果是否有效
     *
     */
    public static boolean isValidRecomWordResult(QueryRecmWordResult result)
    {
        // Fewer than 4 words makes the result invalid.
        return null != result && ListUtils.size(result.words) >= 4;
    }

    /**
     * 检查用户推荐结果是否有效
     *
     */
    public static boolean isValidRecomUserResult(QueryRecmUserResult result)
    {
        // Fewer than 3 users makes the result invalid.
        return null != result && ListUtils.size(result.users) >= 3;
    }
}
