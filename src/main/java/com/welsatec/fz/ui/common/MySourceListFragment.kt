/*
 * Shows the user's bought, used or collected items in a two-column staggered grid. The grid is
 * refreshed on every resume and every pull, and extended on load-more, pageSize items at a time.
 * newInstance stores pageType and wallType in the arguments. onViewCreated reads them and chooses
 * which PicRepo query the load lambda runs, so load must be assigned before onResume calls
 * refreshData. Both refreshData and loadMoreData set the shared page counter before calling load,
 * which reads it at call time, and both write results into the adapter's data list. Tapping an
 * item opens the detail screen for members and shows the VIP dialog for everyone else.
 */
package com.welsatec.fz.ui.common

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.SourceListFragmentBinding
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.SourceListBean
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.pay.VipInterceptDialog
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.voice.VoiceDetailActivity
import decoration.SpaceItemDecoration
import io.reactivex.Observable

class MySourceListFragment : BaseFragment() {

    /**
     * 页面类型：
     * 1-已购 2-已用 3-收藏
     */
    private var pageType = PAGE_TYPE_COLLECTION

    /**
     * Passed to the used and collection queries; the bought query ignores it.
     */
    private var wallType = 0

    private val pageSize = 10
    /**
     * 1-based index of the page last requested.
     */
    private var page = 1
    private val adapter = SourceItemAdapter()
    private lateinit var binding: SourceListFragmentBinding
    /**
     * Assigned in onViewCreated; calling it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var load: () -> Observable<SourceListBean>

    companion object {

        const val PAGE_TYPE_BOUGHT = 1
        const val PAGE_TYPE_USED = 2
        const val PAGE_TYPE_COLLECTION = 3

        fun newInstance(pageType: Int, wallType: Int): MySourceListFragment {
            return MySourceListFragment().apply {
                arguments = Bundle().apply {
                    putInt("pageType", pageType)
                    putInt("wallType", wallType)
                }
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = SourceListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so the elvis default applies only when
        // arguments is null; a pageType of 0 still reaches the else branch and loads collections.
        pageType = arguments?.getInt("pageType") ?: PAGE_TYPE_COLLECTION
        wallType = arguments?.getInt("wallType") ?: 0
        binding.recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(8f))
        binding.recyclerView.adapter = adapter
        binding.refreshLayout.setOnRefreshListener {
            refreshData()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            loadMoreData()
        }
        adapter.itemClickListener = { item ->
            if (UserHolder.hasMemberPrivilege()) {
                startActivity(Intent(hostContext(), VoiceDetailActivity::class.java)
                    .putExtra("data", item))
            } else {
                VipInterceptDialog().show(childFragmentManager, "vip_intercept")
            }
        }
        adapter.collectListener = defaultCollect()
        // The lambdas read the page field each time they run, not when they are created, so after
        // loadMoreData sets page to 3 the same lambda asks for page 3.
        load = when (pageType) {
            PAGE_TYPE_BOUGHT -> {
                { PicRepo.getBoughtPic(page, pageSize) }
            }
            PAGE_TYPE_USED -> {
                { PicRepo.getUsedPic(wallType, page, pageSize) }
            }
            else -> {
                { PicRepo.getCollectionPic(wallType, page, pageSize) }
            }
        }
    }

    /**
     * 检查是否显示空页面
     */
    private fun checkEmptyPageState() {
        EmptyStateHelper.updateEmptyView(binding.emptyView, "", adapter.data.isEmpty())
    }

    private fun refreshData() {
        // Reset before load() is called, because load reads page at call time.
        page = 1
        addDisposable {
            load().subscribe({ d ->
                val result = d.result
                if (result != null) {
                    adapter.data.clear()
                    adapter.data.addAll(result)
                    adapter.notifyDataSetChanged()
                    // A short page means there are no more pages. For example, 7 results with
                    // pageSize 10 ends paging.
                    // A full first page re-opens paging closed by an earlier short page.
                    binding.refreshLayout.setNoMoreData(result.size < pageSize)
                } else {
                    binding.refreshLayout.setNoMoreData(true)
                }
                binding.refreshLayout.finishRefresh()
                checkEmptyPageState()
            }, {
                // On failure the current list and the no-more-data state stay as they were, and
                // the empty view is not rechecked.
                binding.refreshLayout.finishRefresh()
            })
        }
    }

    private fun loadMoreData() {
        // Incremented before the request and undone in the error branch. For example, if page 2
        // fails, page goes back to 1 and the next load-more asks for page 2 again.
        page += 1
        addDisposable {
            load().subscribe({ d ->
                val result = d.result
                if (result != null) {
                    adapter.data.addAll(result)
                    adapter.notifyDataSetChanged()
                    // A full page leaves paging open; only a short page, such as 4 of 10, or a
                    // null result closes it until a refresh returns a full page.
                    if (result.size < pageSize) {
                        binding.refreshLayout.setNoMoreData(true)
                    }
                } else {
                    binding.refreshLayout.setNoMoreData(true)
                }
                binding.refreshLayout.finishLoadMore()
            }, {
                page -= 1
                binding.refreshLayout.finishLoadMore()
            })
        }
    }

}
